/*
 * Parses an ItemGroup into PartnerRegistry.updateInfo, then sends a reply and completes the event.
 */
package app.handler;

import app.game.PartnerRegistry;
import app.packet.PacketItemList;
import com.app.part.ItemGroup;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.bus.ScreenStack;

final class TraceHandler implements ActionListener {
    final HandlerRegistry owner;

    TraceHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        ItemGroup data = new ItemGroup();
        packet.parse(data);
        PartnerRegistry.instance.updateInfo(data);
        // The reply is a PacketItemList built with the short 4099 and sent through ScreenStack
        // only after the registry update, so it follows the applied data.
        PacketItemList reply = new PacketItemList((short) 4099);
        ScreenStack.getInstance().send(reply);
        event.complete();
    }
}
