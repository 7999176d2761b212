/*
 * Listener that FriendListWindow binds to a mapped message; whatever the action, it only marks the
 * event complete.
 */
package app.ui.action;

import app.dispatch.Event;
import app.events.ActionListener;

final class CloseHandler implements ActionListener {

	final FriendListWindow owner;

	CloseHandler(FriendListWindow friendlistwindow) {
		this.owner = friendlistwindow;
	}

	@Override
	public final void onAction(Object obj, Event event) {
		event.complete();
	}
}
