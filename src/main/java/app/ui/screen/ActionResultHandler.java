/*
 * Handles the server replies that SelectionScreen's constructor binds, switching on the packet's
 * opcode. A -19454 reply appends the parsed account entries to the screen's items and refreshes
 * the list and the count label. A -19452 reply carries raw bytes naming entries to remove. With a
 * pressed item view, it stores the reply, plays that row's effect once and leaves removal to
 * SelectionScreen.onEnter; with no item view it goes straight to removeReturnedItems. Other
 * opcodes do nothing, and every event is consumed.
 */
package app.ui.screen;

import com.data.account.AccountInfo;
import com.data.account.AccountList;
import com.data.account.RawData;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import ui.skin.SpriteSkin;
import app.io.Packet;
import sprite.PlayMode;
import app.ui.Background;

final class ActionResultHandler implements ActionListener {
    final SelectionScreen owner;

    ActionResultHandler(SelectionScreen screen) {
        this.owner = screen;
    }

    @Override
    public final void onAction(Object obj, Event event) {
        Packet pkt = ((PacketEvent) event).packet;
        switch (pkt.getOpcode()) {
            case -19454:
                AccountList list = new AccountList();
                pkt.parse(list);
                // Entries are appended, not replaced; SelectionScreen.fireRelease empties items
                // before it sends the request whose reply arrives here.
                if (list.getEntries() != null) {
                    for (AccountInfo info : list.getEntries()) {
                        this.owner.items.add(info);
                    }
                    this.owner.listView.refresh();
                    this.owner.countLabel.setText("" + this.owner.items.size());
                    break;
                }
                break;
            case -19452:
                RawData data = new RawData();
                pkt.parse(data);
                if (data.getBytes() != null) {
                    if (this.owner.currentItemView != null) {
                        this.owner.pendingResult = data;
                        Background view = (Background) this.owner.currentItemView.findChild("item_effect");
                        SpriteSkin spriteSkin = (SpriteSkin) view.getSkin();
                        spriteSkin.setMode(PlayMode.ONCE_ACTION);
                        spriteSkin.start();
                        view.setVisible(true);
                        // busy stays true until onEnter sees the effect finished, so
                        // ItemClickHandler sends no new request in the meantime.
                        this.owner.busy = true;
                        break;
                    }
                    this.owner.removeReturnedItems();
                    break;
                }
                break;
            default:
                break;
        }
        event.consume();
    }
}
