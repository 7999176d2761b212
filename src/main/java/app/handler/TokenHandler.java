/*
 * Parses a HandlerList from the packet and merges it into InventoryManager.INSTANCE through
 * mergePending, completing the event afterwards; each event gets its own new list.
 */
package app.handler;

import app.game.InventoryManager;
import com.app.protocol.HandlerList;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class TokenHandler implements ActionListener {
    final HandlerRegistry owner;

    TokenHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        HandlerList data = new HandlerList();
        packet.parse(data);
        InventoryManager.INSTANCE.mergePending(data);
        event.complete();
    }
}
