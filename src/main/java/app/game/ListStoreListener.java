/*
 * Parses each packet delivered for ListStore into the record type its opcode needs and passes it
 * on: 0xC300 reloads both lists, 0xC303 updates entries in place and 0xC302 inserts one entry.
 * Other opcodes are ignored.
 */
package app.game;

import com.a.codec.Attributes;
import com.a.codec.GroupData;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.io.Packet;

final class ListStoreListener implements ActionListener {

    final ListStore owner;

    ListStoreListener(ListStore list) {
        this.owner = list;
    }

    @Override
    public final void onAction(Object source, Event event) {
        // The event is assumed to be a PacketEvent; any other Event type fails this cast.
        Packet packet = ((PacketEvent) event).packet;
        switch (packet.getOpcode()) {
            case (short) 0xc300:
                GroupData groupData = new GroupData();
                packet.parse(groupData);
                this.owner.replaceLists(groupData);
                break;
            case (short) 0xc303:
                GroupData updateData = new GroupData();
                packet.parse(updateData);
                this.owner.applyUpdate(updateData);
                break;
            case (short) 0xc302:
                Attributes item = new Attributes();
                packet.parse(item);
                this.owner.addItem(item);
                break;
        }
    }

}
