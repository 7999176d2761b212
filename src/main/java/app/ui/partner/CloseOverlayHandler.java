/*
 * Only completes the event, so a press on its widget is consumed and nothing else happens.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;

final class CloseOverlayHandler implements ActionListener {
    final PartnerDetailWindow owner;

    CloseOverlayHandler(PartnerDetailWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        event.complete();
    }
}
