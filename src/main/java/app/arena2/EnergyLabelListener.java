/*
 * On its push message, re-reads the value of the type-12 inventory slot into the lab_energy bar.
 * The total of 100 set in relayout is kept, and the event is left unconsumed.
 */
package app.arena2;

import app.dispatch.Event;
import app.events.ActionListener;
import app.game.InventoryManager;
import app.ui.ProgressImage;

final class EnergyLabelListener implements ActionListener {
	final ArenaWindow owner;

	EnergyLabelListener(ArenaWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void onAction(Object source, Event event) {
		ProgressImage pg = (ProgressImage)owner.findChild("lab_energy");
		pg.setProgress(InventoryManager.INSTANCE.findSlotByType((byte) 12).getValue());
	}

}
