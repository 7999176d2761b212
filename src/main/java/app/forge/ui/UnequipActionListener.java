/*
 * Sends request 4128 for the SlotItem carried by the pressed widget. It is built like
 * EquipActionListener except for code 1: the item's creation stamp, the partner id under flag 8
 * when itemId is positive, and flag 3 in every case. ForgeScreen routes the 4129 reply to
 * ForgeResultHandler.
 */
package app.forge.ui;

import com.app.protocol.Attributes;
import app.bus.ScreenStack;
import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import app.ui.view.Widget;
import mapp.access.GameLoop;

final class UnequipActionListener implements ActionListener {
    final ForgeScreen screen;
    UnequipActionListener(ForgeScreen screen){
        this.screen = screen;
    }
    @Override
    public final void onAction(Object source, Event event) {
        SlotItem slotItem = (SlotItem)((Widget)source).getTag();
        ScreenStack.getInstance().getLayer().sendMessage((short)4128,(short) 4129);
        Packet box = Packet.newRequest((short)4128);
        Attributes buyRequestEvent = new Attributes();
        // Code 1 is the only field that differs from EquipActionListener's code 0.
        buyRequestEvent.setCode((byte)1);
        buyRequestEvent.setStamp(slotItem.item.getCreatedAt());
        // Bag materials have itemId 0, so no size or flag 8 is added for them.
        if (slotItem.itemId > 0) {
            buyRequestEvent.setSize(slotItem.itemId);
            buyRequestEvent.addFlag(8);
        }
        buyRequestEvent.addFlag(3);
        box.setPayload(buyRequestEvent);
        GameLoop.getInstance().sendRequest(box);
        event.consume();
    }
}
