/*
 * Parses a ResourceList from the packet and applies it with
 * StatusManager.instance.applyStatusUpdate, then completes the event; ReportHandler instead stores
 * the same type as StatusManager's response field.
 */
package app.handler;

import app.game.StatusManager;
import com.app.resource.ResourceList;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class SummaryHandler implements ActionListener {
    final HandlerRegistry owner;

    SummaryHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        ResourceList list = new ResourceList();
        packet.parse(list);
        StatusManager.instance.applyStatusUpdate(list);
        event.complete();
    }
}
