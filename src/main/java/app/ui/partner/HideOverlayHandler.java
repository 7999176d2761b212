/*
 * Releases the detail window through its static release and completes the event. Unlike the
 * close-menu handler, it needs a non-null event.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;

final class HideOverlayHandler implements ActionListener {
    final PartnerDetailWindow owner;

    HideOverlayHandler(PartnerDetailWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        PartnerDetailWindow.release();
        event.complete();
    }
}
