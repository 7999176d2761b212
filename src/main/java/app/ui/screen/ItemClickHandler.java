/*
 * Reacts to a press on a row's grid in SelectionScreen. The grid's tag is the row, and the row's
 * tag is read as its AccountInfo. The row becomes currentItemView even while the screen is busy. A
 * request is sent only when the screen is not busy: a -19453 packet whose payload is one byte
 * holding the entry's position in items, with -19452 bound as its reply.
 */
package app.ui.screen;

import com.data.account.AccountInfo;
import com.data.account.RawData;
import app.bus.ScreenStack;
import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import app.ui.CheckBox;
import app.ui.view.Widget;

final class ItemClickHandler implements ActionListener {
    final SelectionScreen owner;

    ItemClickHandler(SelectionScreen screen) {
        this.owner = screen;
    }

    @Override
    public final void onAction(Object obj, Event event) {
        CheckBox item;
        Widget grid = (Widget) obj;
        if (grid != null) {
            item = (CheckBox) grid.getTag();
            AccountInfo info = (AccountInfo) item.getTag();
            if (info != null) {
                this.owner.currentItemView = item;
                if (!this.owner.busy) {
                    // Example: the third entry in items gives idx 2 and a payload of {2}. The
                    // -19452 reply is handled by ActionResultHandler.
                    byte idx = (byte) this.owner.items.indexOf(info);
                    ScreenStack.getInstance().getLayer().bindKey((short) -19453, (short) -19452);
                    Packet pkt = Packet.newRequest((short) -19453);
                    RawData payload = new RawData();
                    payload.setBytes(new byte[]{idx});
                    payload.enableBytes();
                    pkt.setPayload(payload);
                    mapp.access.GameLoop.getInstance().sendRequest(pkt);
                }
                event.consume();
            }
        }
    }
}
