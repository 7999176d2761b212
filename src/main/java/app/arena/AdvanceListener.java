/*
 * Action listener that opens the shared RankWindow instance, then marks the triggering event as
 * finished.
 */
package app.arena;

import app.dispatch.Event;
import app.events.ActionListener;

final class AdvanceListener implements ActionListener {

	final ArenaWindow owner;

	@Override
	public void onAction(Object sender, Event event) {
		RankWindow.getInstance().open();
		event.finish();
	}

	AdvanceListener(ArenaWindow window) {
		owner = window;
	}
}
