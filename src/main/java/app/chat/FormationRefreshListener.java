package app.chat;

import app.dispatch.Event;
import app.events.ActionListener;

/**
 * Refreshes the shared Item state when the action fires and consumes the event.
 */
final class FormationRefreshListener implements ActionListener {
    final ChatWindow owner;

    FormationRefreshListener(ChatWindow window) {
        this.owner = window;
    }

    @Override
    public final void onAction(Object source, Event event) {
        // Refresh first, then consume, so the event is marked handled only after the refresh has
        // run.
        Item.getInstance().refresh();
        event.consume();
    }
}
