/*
 * Calls acquireOrQueue on the BuyStaminaDialog singleton when the add button is pressed, then
 * consumes the event.
 */
package app.arena2;

import app.dispatch.Event;
import app.events.ActionListener;
import app.hud.BuyStaminaDialog;

final class AddClickListener implements ActionListener {
	final ArenaWindow owner;

	AddClickListener(ArenaWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void onAction(Object source, Event event) {
		BuyStaminaDialog.getInstance().acquireOrQueue();
		event.consume();

	}

}
