/*
 * Confirm listener of the exit dialog. It defers to Dialogs.defaultAction when one is set, passing
 * a null sender and event; otherwise it stops the game loop.
 */
package app.ui.dialog;

import app.events.ActionListener;
import app.dispatch.Event;
import mapp.access.GameLoop;

final class FallbackAction implements ActionListener {
	@Override
	public final void onAction(final Object sender, final Event event) {
		if (Dialogs.defaultAction != null) {
			Dialogs.defaultAction.onAction(null, null);
		} else {
			GameLoop.getInstance().stop();
		}
	}
}
