/*
 * Opens the NameListWindow only when TeamData holds at least one name. With a null or empty names
 * array it instead shows the lottery_title_9 string as a toast. The event is finished in both
 * cases.
 */
package app.ui.action;

import app.events.ActionListener;
import app.game.TeamData;
import app.toast.ToastDispatcher;
import app.dispatch.Event;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

final class EmptyListToastHandler implements ActionListener {
    final LotteryPanel outer;

    EmptyListToastHandler(LotteryPanel o) {
        outer = o;
    }

    @Override
    public void onAction(Object sender, Event ev) {
        if (TeamData.instance.names != null
                && TeamData.instance.names.length > 0) {
            NameListWindow.getInstance().open();
        } else {
            ToastDispatcher.show(
                    GameLoop.getInstance().getActivity().getResources().
                            getString(R.string.lottery_title_9),
                    null);
        }
        ev.finish();
    }
}
