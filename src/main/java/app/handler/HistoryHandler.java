/*
 * Parses WeightedTags from the packet and shows a confirm dialog titled with their label.
 */
package app.handler;

import app.game.PartnerPacketSender;
import com.app.entry.WeightedTags;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import app.ui.dialog.Dialogs;

final class HistoryHandler implements ActionListener {
    final HandlerRegistry owner;

    HistoryHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = ((PacketEvent) event).packet;
        WeightedTags tags = new WeightedTags();
        packet.parse(tags);
        // Both answers get a PartnerPacketSender over the same tags, with byte 1 for the first
        // listener and byte 0 for the second; event.complete() runs as soon as showConfirm
        // returns.
        Dialogs.showConfirm(tags.getLabel(), new PartnerPacketSender(tags, (byte) 1), new PartnerPacketSender(tags, (byte) 0));
        event.complete();
    }
}
