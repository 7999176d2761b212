/*
 * Action listener that brings up the shared GuildListWindow instance and then marks the triggering
 * event as consumed.
 */
package app.dinner.event;

import app.events.ActionListener;
import app.dispatch.Event;

final class EndDinnerHandler implements ActionListener {
    final GuildManageWindow owner;

    EndDinnerHandler(GuildManageWindow window) {
        this.owner = window;
    }

    @Override
    public final void onAction(Object sender, Event evt) {
        GuildListWindow.getInstance().show();
        evt.consume();
    }
}
