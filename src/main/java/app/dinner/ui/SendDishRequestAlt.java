/*
 * Uses the same seat selection as SendDishRequest, but sends request -17659 and shows the
 * dinner_title_6 toast when the chosen seat is the host's.
 */
package app.dinner.ui;

import app.events.ActionListener;
import app.io.Packet;
import app.toast.ToastDispatcher;
import app.dispatch.Event;
import com.app.item.Item;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

final class SendDishRequestAlt implements ActionListener {
    final DinnerPanel owner;
    SendDishRequestAlt(DinnerPanel owner) { this.owner = owner; }
    @Override
    public final void onAction(Object source, Event event) {
        boolean randomMode = true;
        byte randomIndex = -1;
        // Without a choice and with host seat 0, a seat from 1 to guests.size()-1 is drawn; for
        // example, 3 guests give nextInt(2)+1, so 1 or 2.
        if (owner.selectedId == -1) {
            if (owner.rewardInfo.getHostSeat() == 0) {
                int max = owner.guests.size() - 1;
                if (max > 0) {
                    randomIndex = (byte) (owner.random.nextInt(max) + 1);
                } else {
                    randomMode = false;
                    int id = R.string.dinner_title_20;
                    ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources().getString(id), null);
                }
            } else {
                // Seat 0 is written back to owner.selectedId, so it stays chosen for later clicks.
                owner.selectedId = 0;
            }
        }
        if (owner.selectedId == owner.rewardInfo.getHostSeat()) {
            int id = R.string.dinner_title_6;
            ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources().getString(id), null);
        } else if (randomMode) {
            Packet packet = Packet.newRequest((short) -17659);
            Item item = new Item();
            // randomIndex stays -1 unless a seat was drawn, so it also decides which seat goes
            // into the Item.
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
