/*
 * Handles a network packet by parsing it into an entry list, replacing the owner window's
 * rankItems with those records in order, and rebinding rankList so it shows the new contents.
 */
package app.arena2;

import com.a.codec.EntryList;
import com.data.records.ExtendedSparseRecord;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.io.Packet;

final class ItemListUpdateHandler implements ActionListener {
    final TitleWindow owner;

    ItemListUpdateHandler(TitleWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        EntryList entries = new EntryList();
        packet.parse(entries);
        // Clearing first makes each packet a full replacement rather than an append, so an empty
        // entry list leaves rankItems empty.
        owner.rankItems.clear();

        ExtendedSparseRecord[] records = entries.getEntries();
        for (int j = 0; j < records.length; j++) {
            owner.rankItems.add(records[j]);
        }

        owner.rankList.bindData();
        event.finish();
    }
}
