/*
 * Sends opcode -17147 with a new MapLayer that carries only the kind of the layer tagged on the
 * pressed widget, plus presence flag 1.
 */
package app.mount.ui;

import com.app.codec.MapLayer;
import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import app.ui.view.Widget;
import mapp.access.GameLoop;

final class MountItemSendAction implements ActionListener {
    final MountGridScreen owner;

    MountItemSendAction(MountGridScreen screen) {
        this.owner = screen;
    }

    @Override
    public final void onAction(Object obj, Event event) {
        MapLayer mapLayer = (MapLayer) ((Widget) obj).getTag();
        // Only the kind is copied; none of the tagged layer's other fields are sent.
        MapLayer payload = new MapLayer();
        payload.setKind(mapLayer.getKind());
        payload.addPresence(1);
        Packet newRequest = Packet.newRequest((short) -17147);
        newRequest.setPayload(payload);
        GameLoop.getInstance().sendPacket(newRequest);
    }
}
