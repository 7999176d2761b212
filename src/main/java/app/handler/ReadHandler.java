/*
 * Parses a MapInfoList from each packet and hands it to AttributeManager.instance.applyChanges;
 * the event is completed only after that call returns, so its effects come first.
 */
package app.handler;

import app.game.AttributeManager;
import com.app.map2.MapInfoList;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class ReadHandler implements ActionListener {
    final HandlerRegistry owner;

    ReadHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        MapInfoList data = new MapInfoList();
        packet.parse(data);
        AttributeManager.instance.applyChanges(data);
        event.complete();
    }
}
