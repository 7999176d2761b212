/*
 * Writes the character's VIP level, from getKind, into the vip label as a plain number on the 4104
 * update, and refreshes a shown player info dialog with that code.
 */
package app.hud;

import app.events.ActionListener;
import app.game.InventoryManager;
import app.dispatch.Event;
import app.ui.LabelWidget;

final class VipListener implements ActionListener {
	VipListener(HomeScreen owner) {
		this.owner = owner;
	}

	final HomeScreen owner;

	@Override
	public final void onAction(Object sender, Event event) {
		((LabelWidget)sender).setText("" + (int) InventoryManager.INSTANCE.character.getKind());
		if(PlayerInfoDialog.getInstance().isShown()) {
			PlayerInfoDialog.getInstance().refreshLabels((short) 4104);
		}
	}
}
