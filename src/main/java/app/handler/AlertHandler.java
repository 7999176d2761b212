/*
 * Parses each packet event into a fresh GroupList and adds it to the shared PartnerRegistry
 * instance through addInfos, completing the event only after that registry call returns.
 */
package app.handler;

import app.game.PartnerRegistry;
import com.app.part.GroupList;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class AlertHandler implements ActionListener {
    final HandlerRegistry owner;

    AlertHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        GroupList data = new GroupList();
        packet.parse(data);
        PartnerRegistry.instance.addInfos(data);
        event.complete();
    }
}
