/*
 * Keeps ItemListManager's list in step with server packets. Opcode 4126 rebuilds the list from a
 * parsed ItemList and leaves the shop page untouched. Opcode 4127 applies one parsed KindedItem
 * change, then refreshes the shop page if it is shown and shows it otherwise. Every packet,
 * including one with any other opcode, ends with the event being completed.
 */
package app.game.ui.handlers;

import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.io.Packet;
import com.app.protocol.ItemList;
import com.app.protocol.KindedItem;
import com.app.protocol.PairRecord;

final class PacketListener implements ActionListener {
    PacketListener(final ItemListManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAction(final Object data, final Event eventDetails) {
        final Packet packet = ((PacketEvent) eventDetails).packet;
        switch (packet.getOpcode()) {
            case 4126: {
                // Full list: replace the current items
                final ItemList list = new ItemList();
                packet.parse(list);
                // The list is cleared before the null check, so a packet with a null or empty
                // array leaves it empty.
                this.manager.items.clear();
                final PairRecord[] items = list.getItems();
                if (items != null && items.length > 0) {
                    for (PairRecord obj : items) {
                        this.manager.items.add(obj);
                    }
                    break;
                }
                break;
            }
            case 4127: {
                // Single change: kind 0 adds, kind 1 removes
                final KindedItem item = new KindedItem();
                packet.parse(item);
                final byte action = item.getKind();
                final PairRecord itemRecord = item.getItem();
                switch (action) {
                    case 1: {
                        for (Object other : this.manager.items) {
                            // Records match on their header's getCreatedAt value, so only the
                            // first match is removed. The break ends the loop before its iterator
                            // touches the changed list.
                            if (((PairRecord) other).getHeader().getCreatedAt() == itemRecord.getHeader().getCreatedAt()) {
                                this.manager.items.remove(other);
                                break;
                            }
                        }
                        break;
                    }
                    case 0: {
                        this.manager.items.add(itemRecord);
                        break;
                    }
                }
                // A kind other than 0 or 1 changes nothing but still reaches this refresh-or-show
                // step.
                if (ShopPage.getInstance().isShown()) {
                    ShopPage.getInstance().refresh();
                    break;
                } else {
                    ShopPage.getInstance().show();
                    break;
                }
            }
        }
        eventDetails.complete();
    }

    final ItemListManager manager;
}
