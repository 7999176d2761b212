package app.chat;

import app.events.ActionListener;

import app.dispatch.Event;

final class ChatCloseHandler implements ActionListener {
    // region Constants and Fields

    final ChatWindow owner;

    // endregion

    // region Constructors

    ChatCloseHandler(ChatWindow owner) {
        this.owner = owner;
    }

    // endregion

    // region Interface Methods

    @Override
    public final void onAction(Object source, Event data) {
        // Closes the chat window, then finishes the event. The chat state is left as it is.
        this.owner.close();
        data.finish();
    }

    // endregion
}
