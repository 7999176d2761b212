/*
 * Sets the experience bar's total from the character's score on the 4099 update, then rewrites the
 * percentage label beside the bar.
 */
package app.hud;

import app.events.ActionListener;
import app.game.InventoryManager;
import app.dispatch.Event;
import app.ui.LabelWidget;
import app.ui.ProgressImage;

final class ExpLevelListener implements ActionListener {
	ExpLevelListener(HomeScreen owner) {
		this.owner = owner;
	}

	final HomeScreen owner;

	@Override
	public final void onAction(Object sender, Event event) {
		((ProgressImage)sender).setTotal(InventoryManager.INSTANCE.character.getScore());
		// The label is looked up by name on each call. ExpListener and HomeScreen.fireRelease also
		// write to it.
		final LabelWidget prcLabel = (LabelWidget)this.owner.findChild("lab_exp_prc");
		prcLabel.setText(InventoryManager.getProgressPercent());
	}
}
