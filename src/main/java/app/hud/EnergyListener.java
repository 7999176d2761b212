/*
 * Refreshes the home screen's energy bar from inventory slot type 11 when the 4100 update arrives,
 * and keeps an open player info dialog in step.
 */
package app.hud;

import app.events.ActionListener;
import app.game.InventoryManager;
import app.dispatch.Event;
import app.ui.ProgressImage;

final class EnergyListener implements ActionListener {
	EnergyListener(HomeScreen owner) {
		this.owner = owner;
	}

	final HomeScreen owner;

	@Override
	public final void onAction(Object sender, Event event) {
		((ProgressImage)sender).setProgress(InventoryManager.INSTANCE.findSlotByType((byte) 11).getValue());
		// The dialog is refreshed only while it is shown, and with the same 4100 code that
		// HomeScreen binds this listener to.
		if(PlayerInfoDialog.getInstance().isShown()) {
			PlayerInfoDialog.getInstance().refreshLabels((short) 4100);
		}
	}
}
