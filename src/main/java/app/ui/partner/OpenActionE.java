/*
 * Calls the detail window's callback through the E wrapper, with the window's partner as sender
 * and a null event. It then releases the window and completes this event.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;

final class OpenActionE implements ActionListener {
    final PartnerDetailWindow owner;

    OpenActionE(PartnerDetailWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        ForwardingListeners.ForwardListenerE fwd = new ForwardingListeners.ForwardListenerE(owner.callback);
        fwd.onAction(owner.partner, null);
        PartnerDetailWindow.release();
        event.complete();
    }
}
