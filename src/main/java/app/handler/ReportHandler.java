/*
 * Replaces StatusManager.instance.response with a new ResourceList and parses the packet straight
 * into it, then completes the event.
 */
package app.handler;

import app.game.StatusManager;
import com.app.resource.ResourceList;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class ReportHandler implements ActionListener {
    final HandlerRegistry owner;

    ReportHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        // SummaryHandler parses the same type but passes it to applyStatusUpdate instead of
        // storing it.
        StatusManager.instance.response = new ResourceList();
        packet.parse(StatusManager.instance.response);
        event.complete();
    }
}
