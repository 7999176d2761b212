package app.ui.screen;

import app.dispatch.Event;
import app.events.ActionListener;

final class NoticeClickHandler implements ActionListener {
    final SettingsScreen owner;

    NoticeClickHandler(SettingsScreen screen) {
        this.owner = screen;
    }

    @Override
    public final void onAction(Object obj, Event event) {
        // Requests the notice list. The showOnReply flag makes its reply fill NoticeListScreen.
        ListRequestManager.INSTANCE.requestAndShow();
        this.owner.close();
        event.consume();
    }
}
