package app.handler;

import app.game.PendingSlot;
import com.a.records.Bundle2;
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
        Bundle2 data = new Bundle2();
        packet.parse(data);
        // Each packet gets a new Bundle2, which is stored as pending in PendingSlot before the
        // event completes.
        PendingSlot.instance.setPending(data);
        event.complete();
    }
}
