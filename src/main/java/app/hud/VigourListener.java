/*
 * Sets the home screen's vigour bar from inventory slot type 12 on the 4101 update, and refreshes
 * a shown player info dialog with that code.
 */
package app.hud;

import app.events.ActionListener;
import app.game.InventoryManager;
import app.dispatch.Event;
import app.ui.ProgressImage;

/**
 * 刷新体力
 */
final class VigourListener implements ActionListener {

	VigourListener(HomeScreen owner) {
		this.owner = owner;
	}

	final HomeScreen owner;

	@Override
	public final void onAction(Object sender, Event event) {
		((ProgressImage)sender).setProgress(InventoryManager.INSTANCE.findSlotByType((byte) 12).getValue());
		if(PlayerInfoDialog.getInstance().isShown()) {
			PlayerInfoDialog.getInstance().refreshLabels((short) 4101);
		}
	}
}
