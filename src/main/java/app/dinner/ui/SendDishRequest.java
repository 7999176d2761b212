/*
 * Sends request -17660 naming a seat, either chosen by the player or picked at random. If the
 * chosen seat is the host's own, a dinner_title_5 toast is shown instead.
 */
package app.dinner.ui;

import android.content.res.Resources;
import app.events.ActionListener;
import app.io.Packet;
import app.toast.ToastDispatcher;
import app.dispatch.Event;
import com.app.item.Item;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

final class SendDishRequest implements ActionListener {
    final DinnerPanel owner;
    SendDishRequest(DinnerPanel owner) { this.owner = owner; }
    @Override
    public final void onAction(Object source, Event event) {
        boolean randomMode = true;
        byte randomIndex = -1;
        // With no seat chosen and host seat 0, a random guest seat from 1 to guests.size()-1 is
        // drawn; for example, 4 guests give max 3 and nextInt(3)+1. With another host seat, seat 0
        // is chosen and kept in owner.selectedId.
        if (owner.selectedId == -1) {
            if (owner.rewardInfo.getHostSeat() == 0) {
                int max = owner.guests.size() - 1;
                if (max > 0) {
                    randomIndex = (byte) (owner.random.nextInt(max) + 1);
                } else {
                    randomMode = false;
                    int id = R.string.dinner_title_20;
                    Resources res = GameLoop.getInstance().getActivity().getResources();
                    String msg = res.getString(id);
                    ToastDispatcher.show(msg, null);
                }
            } else {
                owner.selectedId = 0;
            }
        }
        // In the random case selectedId is still -1, so it cannot equal host seat 0 here, and the
        // drawn index is what gets sent.
        if (owner.selectedId == owner.rewardInfo.getHostSeat()) {
            int id = R.string.dinner_title_5;
            Resources res = GameLoop.getInstance().getActivity().getResources();
            ToastDispatcher.show(res.getString(id), null);
        } else if (randomMode) {
            Packet packet = Packet.newRequest((short) -17660);
            Item item = new Item();
            if (randomIndex != -1) {
                item.setMode(randomIndex);
            } else {
                item.setMode(owner.selectedId);
            }
            item.enableMode();
            packet.setPayload(item);
            GameLoop.getInstance().sendRequest(packet);
        }
        event.consume();
    }
}
