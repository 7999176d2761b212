/*
 * Rewrites the power label on the 4113 update as two spaces, the currency_power string and the
 * character's getFirst value, and queues a blink effect.
 */
package app.hud;

import app.events.ActionListener;
import app.game.ui.handlers.ItemDescriptions;
import app.credits.Blinker;
import app.game.InventoryManager;
import app.dispatch.Event;
import app.ui.LabelWidget;
import mapp.access.GameLoop;

import com.tx.wxii_project.R;

final class PowerListener implements ActionListener {
	PowerListener(HomeScreen owner) {
		this.owner = owner;
	}

	final HomeScreen owner;

	@Override
	public final void onAction(Object sender, Event event) {
		LabelWidget txt = (LabelWidget)sender;
		txt.setText("  " + GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_power) + InventoryManager.INSTANCE.character.getFirst());
		// A Blinker is queued for HomeScreen.onEnter only while the label's color is not
		// colors[1].
		if(txt.getColor() != ItemDescriptions.colors[1]) {
			this.owner.pendingEffects.add(new Blinker(txt, ItemDescriptions.colors[1]));
		}
	}
}
