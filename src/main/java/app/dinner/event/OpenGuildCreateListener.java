/*
 * Opens the create page from the list window, making one GuildCreateWindow on the first press and
 * reusing it through the owner's createWindow field afterwards.
 */
package app.dinner.event;

import app.events.ActionListener;
import app.dispatch.Event;

final class OpenGuildCreateListener implements ActionListener {
	final GuildListWindow owner;

	OpenGuildCreateListener(GuildListWindow owner) {
		this.owner = owner;
	}

	public final void onAction(Object source, Event event) {
		if (this.owner.createWindow == null) {
			this.owner.createWindow = new GuildCreateWindow();
		}

		this.owner.createWindow.acquireOrQueue();
		event.consume();
	}
}
