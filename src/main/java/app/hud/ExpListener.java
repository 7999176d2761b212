/*
 * Sets the experience bar's progress from the character's count on the 4098 update, then rewrites
 * the percentage label.
 */
package app.hud;

import app.events.ActionListener;
import app.game.InventoryManager;
import app.dispatch.Event;
import app.ui.LabelWidget;
import app.ui.ProgressImage;

final class ExpListener implements ActionListener {

	ExpListener(HomeScreen owner) {
		this.owner = owner;
	}

	final HomeScreen owner;

	@Override
	public final void onAction(Object sender, Event event) {
		((ProgressImage)sender).setProgress(InventoryManager.INSTANCE.character.getCount());
		// Total and progress arrive under separate codes, so the percentage is recomputed after
		// either one.
		final LabelWidget prcLabel = (LabelWidget)this.owner.findChild("lab_exp_prc");
		prcLabel.setText(InventoryManager.getProgressPercent());
	}
}
