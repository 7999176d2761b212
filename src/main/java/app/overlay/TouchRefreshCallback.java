/*
 * Callback that OverlayLayer.updateViewport passes to moveTo. It runs the owner's processTouch,
 * which may be NavigationLayer's override.
 */
package app.overlay;

import app.events.ActionListener;
import app.dispatch.Event;

final class TouchRefreshCallback implements ActionListener {
    final OverlayLayer owner;

    TouchRefreshCallback(final OverlayLayer owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(final Object o, final Event event) {
        this.owner.processTouch();
    }
}
