/*
 * Rewrites the home screen's real money label from inventory slot type 1 on the 4097 update,
 * abbreviated by CurrencyText, and queues a blink effect.
 */
package app.hud;

import app.events.ActionListener;
import app.game.CurrencyText;
import app.game.InventoryManager;
import app.game.ui.handlers.ItemDescriptions;
import app.credits.Blinker;
import app.dispatch.Event;
import app.ui.LabelWidget;

final class RealMoneyListener implements ActionListener {
	RealMoneyListener(HomeScreen owner) {
		this.owner = owner;
	}

	final HomeScreen owner;

	@Override
	public final void onAction(Object sender, Event event) {
		LabelWidget txt = (LabelWidget)sender;
		((LabelWidget)sender).setText(CurrencyText.formatAbbrev(InventoryManager.INSTANCE.findSlotByType((byte) 1).getValue()));
		// A Blinker is added for HomeScreen.onEnter only when the label's color differs from
		// colors[1].
		if(txt.getColor() != ItemDescriptions.colors[1]) {
			this.owner.pendingEffects.add(new Blinker(txt, ItemDescriptions.colors[1]));
		}
	}
}
