/*
 * Calls the detail window's callback through the C wrapper, with the window's partner as sender
 * and a null event. It then releases the window and completes this event.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;

final class OpenActionC implements ActionListener {
    final PartnerDetailWindow owner;

    OpenActionC(PartnerDetailWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        ForwardingListeners.ForwardListenerC fwd = new ForwardingListeners.ForwardListenerC(owner.callback);
        fwd.onAction(owner.partner, null);
        PartnerDetailWindow.release();
        event.complete();
    }
}
