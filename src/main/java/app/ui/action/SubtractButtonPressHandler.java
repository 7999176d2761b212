/*
 * Starts the hold-to-repeat on the subtract button. A running timer is cancelled first;
 * SubtractRepeatTask then runs after 500 ms and every 80 ms, through the same timer field the add
 * button uses.
 */
package app.ui.action;

import app.events.ActionListener;
import app.dispatch.Event;
import java.util.Timer;

final class SubtractButtonPressHandler implements ActionListener {
    final MartItemDialog outer;

    SubtractButtonPressHandler(MartItemDialog o) {
        outer = o;
    }

    @Override
    public void onAction(Object sender, Event ev) {
        if (outer.timer != null) {
            outer.timer.cancel();
            outer.timer = null;
        }
        outer.timer = new Timer();
        outer.timer.schedule(new SubtractRepeatTask(this), 500, 80);
        ev.finish();
    }
}
