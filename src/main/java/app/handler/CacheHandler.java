/*
 * Decodes the event's packet into a new TimedSparseRecord and passes it to
 * InventoryManager.INSTANCE.applyItemChanges, then completes the event; a record is built per
 * packet, so no state carries between calls.
 */
package app.handler;

import app.game.InventoryManager;
import com.data.records.TimedSparseRecord;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class CacheHandler implements ActionListener {
    final HandlerRegistry owner;

    CacheHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        TimedSparseRecord data = new TimedSparseRecord();
        packet.parse(data);
        InventoryManager.INSTANCE.applyItemChanges(data);
        event.complete();
    }
}
