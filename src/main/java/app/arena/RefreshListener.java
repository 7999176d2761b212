/*
 * On any action, refreshes the arena lists through ArenaWindow's static method, then marks the
 * event finished.
 */
package app.arena;

import app.dispatch.Event;
import app.events.ActionListener;

final class RefreshListener implements ActionListener {

    final ArenaWindow owner;

    @Override
    public void onAction(Object sender, Event event) {
        ArenaWindow.refreshLists();
        event.finish();
    }

    RefreshListener(ArenaWindow window) {
        owner = window;
    }
}
