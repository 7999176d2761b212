/*
 * Puts the widget's EntryItem into the first empty choice slot, testing slots 1, 2 and 3 in order.
 * It then updates the owner's best text.
 */
package app.meridian.ui;

import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.view.Widget;
import com.app.protocol.EntryItem;

final class SlotPlaceCallback implements ActionListener {
	final MeridiansScreen owner;

	SlotPlaceCallback(MeridiansScreen screen) {
		owner = screen;
	}

	public final void onAction(Object widget, Event event) {
		EntryItem item = (EntryItem)((Widget)widget).getTag();
		if(owner.choice1.getTag() == null) {
			MeridiansScreen.fillSlot(owner, owner.choice1, item);
		}
		else if(owner.choice2.getTag() == null) {
			MeridiansScreen.fillSlot(owner, owner.choice2, item);
		}
		else {
			MeridiansScreen.fillSlot(owner, owner.choice3, item);
		}

		owner.updateBestText();
	}
}
