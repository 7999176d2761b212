/*
 * Reads a Mark from the packet and applies it through InventoryManager.INSTANCE.applyLevelChanges,
 * then completes the event; ListHandler parses the same type but calls setLevelTable instead.
 */
package app.handler;

import app.game.InventoryManager;
import com.app.sprite.Mark;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class FetchHandler implements ActionListener {
    final HandlerRegistry owner;

    FetchHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        Mark data = new Mark();
        packet.parse(data);
        InventoryManager.INSTANCE.applyLevelChanges(data);
        event.complete();
    }
}
