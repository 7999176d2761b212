/*
 * Sends the bodyless request -17653 through GameLoop.sendRequest. The source is ignored, and the
 * event is left unconsumed.
 */
package app.dinner.ui;

import app.events.ActionListener;
import app.io.Packet;
import app.dispatch.Event;
import mapp.access.GameLoop;

final class SendStartCommand implements ActionListener {
    final DinnerPanel owner;
    SendStartCommand(DinnerPanel owner) { this.owner = owner; }
    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = Packet.newRequest((short) -17653);
        GameLoop.getInstance().sendRequest(packet);
    }
}
