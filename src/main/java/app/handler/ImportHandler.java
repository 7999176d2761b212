package app.handler;

import app.game.PendingSlot;
import com.a.records.RewardPack;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class ImportHandler implements ActionListener {
    final HandlerRegistry owner;

    ImportHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        RewardPack data = new RewardPack();
        packet.parse(data);
        // Each packet gets a new RewardPack, which is stored as pending in PendingSlot before the
        // event completes.
        PendingSlot.instance.setPending(data);
        event.complete();
    }
}
