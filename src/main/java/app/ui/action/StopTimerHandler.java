/*
 * Set as MartItemDialog's own release action. It cancels and clears any repeat timer, then
 * finishes the event.
 */
package app.ui.action;

import app.events.ActionListener;
import app.dispatch.Event;

final class StopTimerHandler implements ActionListener {
    final MartItemDialog outer;

    StopTimerHandler(MartItemDialog o) {
        outer = o;
    }

    @Override
    public void onAction(Object sender, Event ev) {
        if (outer.timer != null) {
            outer.timer.cancel();
            outer.timer = null;
        }
        ev.finish();
    }
}
