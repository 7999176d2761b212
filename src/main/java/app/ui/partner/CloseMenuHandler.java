/*
 * Closes the detail window through its static release, then completes the event. A null event,
 * such as the one the forwarding wrappers pass on, is accepted.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;

final class CloseMenuHandler implements ActionListener {
    final PartnerDetailWindow owner;

    CloseMenuHandler(PartnerDetailWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        PartnerDetailWindow.release();
        if (event != null) {
            event.complete();
        }
    }
}
