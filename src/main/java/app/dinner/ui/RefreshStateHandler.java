package app.dinner.ui;

import app.chat.PageBrowserWindow;
import app.events.ActionListener;
import app.dispatch.Event;

final class RefreshStateHandler implements ActionListener {
    final DinnerPanel owner;
    RefreshStateHandler(DinnerPanel owner) { this.owner = owner; }
    @Override
    public final void onAction(Object source, Event event) {
        // Gives the face browser the panel's close listener, which types the picked face, then
        // opens the browser.
        PageBrowserWindow.getInstance().setCallback(owner.closeListener);
        PageBrowserWindow.getInstance().show();
        event.consume();
    }
}
