/*
 * Calls acquireOrQueue on the TitleWindow singleton when the ranking button is pressed, then
 * consumes the event.
 */
package app.arena2;

import app.dispatch.Event;
import app.events.ActionListener;

final class RankingClickListener implements ActionListener {
	final ArenaWindow owner;

	RankingClickListener(ArenaWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void onAction(Object source, Event event) {
		TitleWindow.getInstance().acquireOrQueue();
		event.consume();
	}

}
