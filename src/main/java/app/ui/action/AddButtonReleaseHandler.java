/*
 * Ends a hold on the add button by cancelling and clearing the dialog's shared timer, then
 * finishes the event.
 */
package app.ui.action;

import app.events.ActionListener;
import app.dispatch.Event;

final class AddButtonReleaseHandler implements ActionListener {
    final MartItemDialog outer;

    AddButtonReleaseHandler(MartItemDialog o) {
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
