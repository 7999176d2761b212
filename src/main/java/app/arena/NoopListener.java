/*
 * Action listener that ignores every action and leaves the event unfinished; it only stores its
 * owner.
 */
package app.arena;

import app.dispatch.Event;
import app.events.ActionListener;

final class NoopListener implements ActionListener {

    final ArenaWindow owner;

    @Override
    public void onAction(Object sender, Event event) {
    }

    NoopListener(ArenaWindow window) {
        owner = window;
    }
}
