/*
 * Ends a hold on the subtract button by cancelling and clearing the dialog's shared timer, then
 * finishes the event.
 */
package app.ui.action;

import app.events.ActionListener;
import app.dispatch.Event;

final class SubtractButtonReleaseHandler implements ActionListener {
    final MartItemDialog outer;

    SubtractButtonReleaseHandler(MartItemDialog o) {
        outer = o;
    }

    @Override
    public void onAction(Object sender, Event ev) {
        if (outer.timer!= null) {
            outer.timer.cancel();
            outer.timer = null;
        }
        ev.finish();
    }
}
