/*
 * Timer task behind a held add button. Each run parses the count label, raises the count by one
 * within its limits, writes it back, and refreshes the price and remaining stock through the
 * dialog.
 */
package app.ui.action;

import com.app.tree.ItemBlock;
import java.util.TimerTask;

final class AddRepeatTask extends TimerTask {
    final AddButtonPressHandler outer;

    AddRepeatTask(AddButtonPressHandler o) {
        outer = o;
    }

    @Override
    public void run() {
        MartItemDialog dialog = outer.outer;
        int count = Integer.parseInt(dialog.labCount.getText());
        ItemBlock item = (ItemBlock) dialog.btnBuy.getTag();
        // A non-negative code caps the count at both 60 and the code, e.g. code 5 with count 5
        // stops the timer without a step. A negative code caps it at 60 only.
        if (item.getCode() >= 0) {
            if (count < 60 && count < item.getCode()) {
                count++;
            } else {
                if (dialog.timer != null) {
                    dialog.timer.cancel();
                    dialog.timer = null;
                }
            }
        } else {
            if (count < 60) {
                count++;
            } else {
                if (dialog.timer != null) {
                    dialog.timer.cancel();
                    dialog.timer = null;
                }
            }
        }
        // The label and totals are rewritten even on the run that stops the timer.
        dialog.labCount.setText("" + count);
        dialog.updatePrice();
        dialog.updateRemain();
    }


}
