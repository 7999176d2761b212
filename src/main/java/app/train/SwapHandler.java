/*
 * Sends a request with code -17392 and no payload. TrainPanel attaches it to the normal button
 * when the result view's count is 1.
 */
package app.train;

import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import mapp.access.GameLoop;

final class SwapHandler implements ActionListener {
    final TrainPanel panel;

    SwapHandler(TrainPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet request = Packet.newRequest((short) -17392);
        GameLoop.getInstance().sendPacket(request);
    }
}
