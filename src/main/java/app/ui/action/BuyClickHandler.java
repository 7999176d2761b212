/*
 * Sends the buy request for the item tagged on the dialog's buy button: an ItemBlock with the
 * item's value and the chosen count, sent as opcode -18683. BuyResultHandler closes the dialog
 * when reply -18682 arrives.
 */
package app.ui.action;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.io.Packet;
import app.ui.view.Widget;
import app.dispatch.Event;
import com.app.tree.ItemBlock;
import mapp.access.GameLoop;

final class BuyClickHandler implements ActionListener {
    final MartItemDialog outer;

    BuyClickHandler(MartItemDialog o) {
        outer = o;
    }

    @Override
    public void onAction(Object sender, Event ev) {
        ItemBlock item = (ItemBlock) ((Widget) sender).getTag();
        int id = item.getValue();
        short count = (short) 1;
        // The count label is only visible in quantity mode; otherwise the count stays one unit.
        if (outer.labCount.isVisible()) {
            count = (short) Integer.parseInt(outer.labCount.getText());
        }
        // The request and reply opcodes are passed to the top layer's mapAction before the packet
        // is built and sent.
        ScreenStack.getInstance().getLayer().
                mapAction(
                        (short) -18683,
                        (short) -18682);
        Packet pk = Packet.newRequest((short) -18683);
        ItemBlock buyItem = new ItemBlock();
        buyItem.setValue(id);
        // Each field set on the payload is followed by addPresentBits: 1 after the value, 4 after
        // the code that carries the count.
        buyItem.addPresentBits(1);
        buyItem.setCode(count);
        buyItem.addPresentBits(4);
        pk.setPayload(buyItem);
        GameLoop.getInstance().send(pk);
        ev.finish();
    }
}
