/*
 * On any action, reloads arena data through ArenaWindow's static method and finishes the event.
 */
package app.arena;

import app.dispatch.Event;
import app.events.ActionListener;

final class ReloadListener implements ActionListener {

	final ArenaWindow owner;

	@Override
	public void onAction(Object sender, Event event) {
		ArenaWindow.reloadData();
		event.finish();
	}

	ReloadListener(ArenaWindow window) {
		owner = window;
	}
}
