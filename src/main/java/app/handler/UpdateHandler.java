/*
 * Parses an ObjectList and installs it with PartnerRegistry.instance.setPartners before completing
 * the event; AlertHandler, QueryHandler and TraceHandler send other types to the same registry
 * through addInfos, applyUpdate and updateInfo.
 */
package app.handler;

import app.game.PartnerRegistry;
import com.app.part.ObjectList;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class UpdateHandler implements ActionListener {
    final HandlerRegistry owner;

    UpdateHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        ObjectList data = new ObjectList();
        packet.parse(data);
        PartnerRegistry.instance.setPartners(data);
        event.complete();
    }
}
