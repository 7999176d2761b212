/*
 * Calls the owner's requestAcquire on a press. While the guide is showing, it does so only if the
 * status bubble is shown, and it first advances the guide and releases the bubble. A null event is
 * accepted.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;

final class RefreshOnResume implements ActionListener {
    final PartnersWindow owner;

    RefreshOnResume(PartnersWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        if (owner.guideShowing) {
            // obtain builds the bubble if none exists, but it does not open it.
            if (StatusBubble.obtain().isShown()) {
                owner.advanceGuide();
                StatusBubble.release();
                owner.requestAcquire();
            }
        } else {
            owner.requestAcquire();
        }
        if (event != null) {
            event.complete();
        }
    }
}
