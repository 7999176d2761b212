/*
 * Parses a MapEntity, sets it as the equipment in AttributeManager, then opens panel 11 with the
 * flag true, and completes the event last.
 */
package app.handler;

import app.game.AttributeManager;
import app.game.PanelCache;
import com.app.map2.MapEntity;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class WriteHandler implements ActionListener {
    final HandlerRegistry owner;

    WriteHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        MapEntity map = new MapEntity();
        packet.parse(map);
        // MetricHandler sends the same type to mergeEquipment and opens no panel.
        AttributeManager.instance.setEquipment(map);
        PanelCache.instance.openPanel((byte) 11, true);
        event.complete();
    }
}
