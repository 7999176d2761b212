/*
 * Shows the dinner_title_19 string as a toast whenever triggered. It holds a seat list page but
 * reads neither it, the source nor the event, and it does not consume the event.
 */
package app.dinner.ui;

import android.content.res.Resources;
import app.events.ActionListener;
import app.toast.ToastDispatcher;
import app.dispatch.Event;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

final class ShowTipHandler implements ActionListener {
    final DinnerPanel.SeatListPage owner;
    ShowTipHandler(DinnerPanel.SeatListPage owner) { this.owner = owner; }
    @Override
    public final void onAction(Object source, Event event) {
        int id = R.string.dinner_title_19;
        Resources res = GameLoop.getInstance().getActivity().getResources();
        String msg = res.getString(id);
        ToastDispatcher.show(msg, null);
    }
}
