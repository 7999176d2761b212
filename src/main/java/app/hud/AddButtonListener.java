/*
 * Handles a press of the home screen's add button by opening the stamina purchase dialog.
 */
package app.hud;

import app.events.ActionListener;
import app.dispatch.Event;

final class AddButtonListener implements ActionListener {
	AddButtonListener(HomeScreen owner) {
		this.owner = owner;
	}

	final HomeScreen owner;

	@Override
	public final void onAction(Object sender, Event event) {
		BuyStaminaDialog.getInstance().open();
		// Consuming the event ends handling of this press here.
		event.consume();
	}
}
