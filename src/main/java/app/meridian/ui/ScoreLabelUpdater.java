/*
 * Writes the amount held in the inventory slot of type 15 into the owner's count label, in
 * CurrencyText's abbreviated format. It writes "0" when no such slot exists.
 */
package app.meridian.ui;

import app.credits.Blinker;
import app.dispatch.Event;
import app.events.ActionListener;
import app.game.CurrencyText;
import app.game.InventoryManager;
import com.app.map.Placement;

final class ScoreLabelUpdater implements ActionListener {
	final MeridiansScreen owner;

	ScoreLabelUpdater(MeridiansScreen screen) {
		owner = screen;
	}

	public final void onAction(Object widget, Event event) {
		String text;
		Placement placement = InventoryManager.INSTANCE.findSlotByType(((byte)15));
		if(placement == null) {
			text = "0";
		}
		else {
			text = CurrencyText.formatAbbrev(((long)placement.getOffset()));
		}

		owner.labHaveCount.setText(text);
		// A Blinker toward opaque red is queued only while the label's colour differs from
		// 0xFFFF0000.
		if(owner.labHaveCount.getColor() != 0xFFFF0000) {
			owner.blinkers.add(new Blinker(owner.labHaveCount, 0xFFFF0000));
		}

	}
}
