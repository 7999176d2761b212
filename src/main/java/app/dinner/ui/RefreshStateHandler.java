package app.dinner.ui;

import app.chat.PageBrowserWindow;
import app.events.ActionListener;
import app.dispatch.Event;

final class RefreshStateHandler implements ActionListener {
    final DinnerPanel owner;
    RefreshStateHandler(DinnerPanel owner) { this.owner = owner; }
    @Override
    public final void onAction(Object source, Event event) {
        // Dispatches the panel's close listener first, then redraws the shared browser window.
        PageBrowserWindow.getInstance().dispatchEvent(owner.closeListener);
        PageBrowserWindow.getInstance().refreshView();
        event.consume();
    }
}
