/*
 * Sends the ignore request for the tagged grudge entry, using the same steps as the accept and
 * reject listeners with a different request id.
 */
package app.ui.action;

import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import app.ui.view.Widget;
import com.a.codec.Attributes;
import mapp.access.GameLoop;

final class IgnoreClickListener implements ActionListener {
    final GrudgePanel panel;

    IgnoreClickListener(GrudgePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(Object widget, Event event) {
        Widget w = (Widget) widget;
        Attributes entry = (Attributes) w.getTag();
        Packet pkt = Packet.newRequest((short) -15610);
        // The entry's presence flags are changed on the entry itself before it is sent.
        entry.clearPresence();
        entry.markTypePresent();
        pkt.setPayload(entry);
        GameLoop.getInstance().sendPacket(pkt);
        event.complete();
    }
}
