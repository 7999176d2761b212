/*
 * Parses a RootRecord from the packet and stores it through the static RewardData.setData; a new
 * record is made for each packet, and the method returns without calling event.complete().
 */
package app.handler;

import app.reward.RewardData;
import com.a.container.RootRecord;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class ProfileSaveHandler implements ActionListener {
    final HandlerRegistry owner;

    ProfileSaveHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        RootRecord container = new RootRecord();
        packet.parse(container);
        RewardData.setData(container);
    }
}
