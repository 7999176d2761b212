/*
 * Sends an accept request for the grudge entry tagged on the pressed row button by GrudgePanel's
 * row renderer, then completes the event.
 */
package app.ui.action;

import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import app.ui.view.Widget;
import com.a.codec.Attributes;
import mapp.access.GameLoop;

final class AcceptClickListener implements ActionListener {
    final GrudgePanel panel;

    AcceptClickListener(GrudgePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(Object src, Event event) {
        Widget widget = (Widget) src;
        Attributes data = (Attributes) widget.getTag();
        Packet pkt = Packet.newRequest((short) -15612);
        // Presence flags are cleared and only the type is marked present before the entry itself
        // becomes the payload.
        data.clearPresence();
        data.markTypePresent();
        pkt.setPayload(data);
        GameLoop.getInstance().sendPacket(pkt);
        event.complete();
    }
}
