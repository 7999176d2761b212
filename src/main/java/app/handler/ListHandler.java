/*
 * Parses a Mark from each packet and installs it with InventoryManager.INSTANCE.setLevelTable
 * before completing the event; FetchHandler sends the same type to applyLevelChanges.
 */
package app.handler;

import app.game.InventoryManager;
import com.app.sprite.Mark;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class ListHandler implements ActionListener {
    final HandlerRegistry owner;

    ListHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        Mark data = new Mark();
        packet.parse(data);
        InventoryManager.INSTANCE.setLevelTable(data);
        event.complete();
    }
}
