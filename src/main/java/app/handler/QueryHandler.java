/*
 * Parses a LayerList from the packet and applies it to the shared PartnerRegistry through
 * applyUpdate, then completes the event; each call works on a freshly built list.
 */
package app.handler;

import app.game.PartnerRegistry;
import com.app.part.LayerList;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class QueryHandler implements ActionListener {
    final HandlerRegistry owner;

    QueryHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        LayerList layers = new LayerList();
        packet.parse(layers);
        PartnerRegistry.instance.applyUpdate(layers);
        event.complete();
    }
}
