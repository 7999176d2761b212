/*
 * Handles the detail dialog's table button. It closes the dialog first, then sends request -17662
 * carrying the Slot that updateView stored as the button's tag.
 */
package app.dinner.ui;

import app.events.ActionListener;
import app.io.Packet;
import app.ui.view.Widget;
import app.dispatch.Event;
import com.app.item.Slot;
import mapp.access.GameLoop;

final class TableClickListener implements ActionListener {
    final DinnerLabDialog owner;
    TableClickListener(DinnerLabDialog owner) { this.owner = owner; }
    @Override
    public final void onAction(Object source, Event event) {
        DinnerLabDialog.closeDialog();
        Packet packet = Packet.newRequest((short) -17662);
        // The tag must be a Slot, or the cast fails; the dialog sets it on every updateView.
        Slot slot = (Slot) ((Widget) source).getTag();
        slot.prepareRequest();
        slot.finishRequest();
        packet.setPayload(slot);
        GameLoop.getInstance().sendRequest(packet);
        event.consume();
    }
}
