/*
 * Stores the position carried by the scroll-end event, which must be a Brush, into
 * GrudgePanel.scrollPos.
 */
package app.ui.action;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.touch.Brush;

final class ScrollStateListener implements ActionListener {
    final GrudgePanel panel;

    ScrollStateListener(GrudgePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(Object widget, Event event) {
        this.panel.scrollPos = ((Brush) event).position;
        event.complete();
    }
}
