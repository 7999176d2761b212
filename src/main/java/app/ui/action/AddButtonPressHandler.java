/*
 * Starts the hold-to-repeat on the add button. Any running timer is cancelled first, so the
 * dialog's timer field holds at most one; AddRepeatTask then runs after 500 ms and every 80 ms
 * after that.
 */
package app.ui.action;

import app.events.ActionListener;
import app.dispatch.Event;
import java.util.Timer;

final class AddButtonPressHandler implements ActionListener {
    final MartItemDialog outer;

    AddButtonPressHandler(MartItemDialog o) {
        outer = o;
    }

    @Override
    public void onAction(Object sender, Event ev) {
        if (outer.timer != null) {
            outer.timer.cancel();
            outer.timer = null;
        }
        outer.timer = new Timer();
        outer.timer.schedule(new AddRepeatTask(this), 500, 80);
        ev.finish();

    }
}
