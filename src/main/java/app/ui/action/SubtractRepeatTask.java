/*
 * Timer task behind a held subtract button. Each run lowers the count label by one and refreshes
 * price and remaining stock through the dialog.
 */
package app.ui.action;

import java.util.TimerTask;

final class SubtractRepeatTask extends TimerTask {
    final SubtractButtonPressHandler outer;

    SubtractRepeatTask(SubtractButtonPressHandler o) {
        outer = o;
    }

    @Override
    public void run() {
        MartItemDialog dialog = outer.outer;
        int count = Integer.parseInt(dialog.labCount.getText());
        // At 1 the count stays 1 and the timer is cancelled, so a hold stops at the minimum.
        if (count > 1) {
            count--;
        } else {
            if (dialog.timer != null) {
                dialog.timer.cancel();
                dialog.timer = null;
            }
        }
        dialog.labCount.setText("" + count);
        dialog.updatePrice();
        dialog.updateRemain();

    }
}
