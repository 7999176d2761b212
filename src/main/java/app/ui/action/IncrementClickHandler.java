package app.ui.action;

import app.events.ActionListener;
import app.dispatch.Event;
import com.app.tree.ItemBlock;

/**
 * Single-step plus on the quantity. It stops any repeat timer, raises the count by one within its
 * limits, then refreshes price and remaining stock.
 */
final class IncrementClickHandler implements ActionListener {
    final MartItemDialog outer;

    IncrementClickHandler(MartItemDialog outer) {
        this.outer = outer;
    }

    @Override
    public void onAction(Object sender, Event ev) {
        if (outer.timer!= null) {
            outer.timer.cancel();
            outer.timer = null;
        }
        int count = Integer.parseInt(outer.labCount.getText());
        ItemBlock item = (ItemBlock) outer.btnBuy.getTag();
        // These are the same limits as AddRepeatTask. With code 3 and count 3 nothing changes;
        // with code -1 the count rises up to 60.
        if (item.getCode() >= 0) {
            if (count < 60 && count < item.getCode()) {
                count++;
            } else {
                if (outer.timer != null) {
                    outer.timer.cancel();
                    outer.timer = null;
                }
            }
        } else {
            if (count < 60) {
                count++;
            } else {
                if (outer.timer != null) {
                    outer.timer.cancel();
                    outer.timer = null;
                }
            }
        }
        // updatePrice and updateRemain parse the label text, so the new count must be written
        // before they run.
        outer.labCount.setText("" + count);
        outer.updatePrice();
        outer.updateRemain();
        ev.finish();

    }
}
