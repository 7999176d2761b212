/*
 * Sends a request with code -17399 and no payload when pressed. TrainPanel attaches it to the
 * double button in the result view when the result count is 1.
 */
package app.train;

import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import mapp.access.GameLoop;

final class DetailHandler implements ActionListener {
    final TrainPanel panel;

    DetailHandler(TrainPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet request = Packet.newRequest((short) -17399);
        GameLoop.getInstance().sendPacket(request);
    }
}
