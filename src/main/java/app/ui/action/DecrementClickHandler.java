/*
 * Single-step minus on the quantity: it lowers the count by one but never below 1, then refreshes
 * price and remaining stock.
 */
package app.ui.action;

import app.events.ActionListener;
import app.dispatch.Event;

final class DecrementClickHandler implements ActionListener {
    final MartItemDialog outer;

    DecrementClickHandler(MartItemDialog o) {
        outer = o;
    }

    @Override
    public void onAction(Object sender, Event ev) {
        int count = Integer.parseInt(outer.labCount.getText());
        // At 1 the count stays 1 and any running repeat timer is stopped.
        if (count > 1) {
            count--;
        } else {
            if (outer.timer != null) {
                outer.timer.cancel();
                outer.timer = null;
            }
        }
        outer.labCount.setText("" + count);
        outer.updatePrice();
        outer.updateRemain();
        ev.finish();

    }
}
