package app.chat;

import app.dispatch.Event;
import app.events.ActionListener;

/**
 * Opens the channel settings dialog, which asks the server for the current settings when it opens,
 * and consumes the event.
 */
final class FormationRefreshListener implements ActionListener {
    final ChatWindow owner;

    FormationRefreshListener(ChatWindow window) {
        this.owner = window;
    }

    @Override
    public final void onAction(Object source, Event event) {
        // Open first, then consume, so the event is marked handled only after the dialog is shown.
        ChannelSettings.getInstance().open();
        event.consume();
    }
}
