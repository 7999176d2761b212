/*
 * Sends a request with code -17405 and no payload, the same code fireRelease sends. TrainPanel
 * attaches it to the item_tap area when a result with a count other than 1 is shown.
 */
package app.train;

import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import mapp.access.GameLoop;

final class RetreatHandler implements ActionListener {
    final TrainPanel panel;

    RetreatHandler(TrainPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet request = Packet.newRequest((short) -17405);
        GameLoop.getInstance().sendPacket(request);
    }
}
