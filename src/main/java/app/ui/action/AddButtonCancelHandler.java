/*
 * Cancels and clears the dialog's shared repeat timer if one is running, then finishes the event.
 * MartItemDialog binds it as the add button's drag action.
 */
package app.ui.action;

import app.events.ActionListener;
import app.dispatch.Event;

final class AddButtonCancelHandler implements ActionListener {
    final MartItemDialog outer;

    AddButtonCancelHandler(MartItemDialog o) {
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
