/*
 * Replaces InventoryManager.INSTANCE.owner with a new OptionalFieldsRecord and parses the packet
 * directly into that shared field, then completes the event; the previous record object is
 * discarded, not refilled.
 */
package app.handler;

import app.game.InventoryManager;
import com.data.records.OptionalFieldsRecord;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;

final class SessionHandler implements ActionListener {
    final HandlerRegistry owner;

    SessionHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        InventoryManager.INSTANCE.owner = new OptionalFieldsRecord();
        ((PacketEvent) event).packet.parse(InventoryManager.INSTANCE.owner);
        event.complete();
    }
}
