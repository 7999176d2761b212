/*
 * When triggered, sends a request with opcode -17149 and no payload; the source and the event are
 * ignored.
 */
package app.mount.ui;

import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import mapp.access.GameLoop;

final class MountInfoAction implements ActionListener {
    @Override
    public final void onAction(Object obj, Event event) {
        GameLoop.getInstance().sendPacket(Packet.newRequest((short) -17149));
    }
}
