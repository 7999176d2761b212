/*
 * Parses each packet into a new RecordList and hands it to
 * InventoryManager.INSTANCE.applyEntryChanges, completing the event afterwards; nothing is kept in
 * the handler between events.
 */
package app.handler;

import app.game.InventoryManager;
import com.app.protocol.RecordList;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class ErrorHandler implements ActionListener {
    final HandlerRegistry owner;

    ErrorHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        RecordList data = new RecordList();
        packet.parse(data);
        InventoryManager.INSTANCE.applyEntryChanges(data);
        event.complete();
    }
}
