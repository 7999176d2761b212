/*
 * Opens the shared DinnerWindow instance when the dinner panel's help button is pressed.
 */
package app.dinner.ui;

import app.dispatch.Event;
import app.events.ActionListener;

final class HelpOpenHandler implements ActionListener {

	final DinnerTablesPanel panel;

	HelpOpenHandler(DinnerTablesPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onAction(Object source, Event event) {
		DinnerWindow.getInstance().open();
	}
}
