package app.ui.action;

import com.app.tree.ItemBlock;
import java.util.TimerTask;

/**
 * Runs on the java.util.Timer background thread, not the UI thread. It steps the count exactly as
 * a tap does.
 */
final class AddRepeatTask extends TimerTask {
    final AddButtonPressHandler outer;

    AddRepeatTask(AddButtonPressHandler o) {
        outer = o;
    }

    @Override
    public void run() {
        MartItemDialog mId = outer.outer;
        int count = Integer.parseInt(mId.labCount.getText());
        ItemBlock item = (ItemBlock) mId.btnBuy.getTag();
        // Same bounds as a tap: 60, and the code when nonnegative. At the bound the task cancels
        // its own timer and rewrites the unchanged count.
        if (item.getCode() >= 0) {
            if (count < 60 && count < item.getCode()) {
                count++;
            } else {
                if (mId.timer != null) {
                    mId.timer.cancel();
                    mId.timer = null;
                }
            }
        } else {
            if (count < 60) {
                count++;
            } else {
                if (mId.timer != null) {
                    mId.timer.cancel();
                    mId.timer = null;
                }
            }
        }
        mId.labCount.setText("" + count);
        mId.relayout();
        mId.updateRemain();
    }


}
