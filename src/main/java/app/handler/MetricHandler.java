/*
 * Parses a MapEntity from the packet and passes it to AttributeManager.instance.mergeEquipment,
 * then completes the event; WriteHandler parses the same type but calls setEquipment and opens
 * panel 11.
 */
package app.handler;

import app.game.AttributeManager;
import com.app.map2.MapEntity;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class MetricHandler implements ActionListener {
    final HandlerRegistry owner;

    MetricHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        MapEntity map = new MapEntity();
        packet.parse(map);
        AttributeManager.instance.mergeEquipment(map);
        event.complete();
    }
}
