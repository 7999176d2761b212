/*
 * Sends the bodyless request -17654 through GameLoop. The null check lets onAction run with no
 * event, for example onAction(null, null), as well as from normal clicks.
 */
package app.dinner.ui;

import app.events.ActionListener;
import app.io.Packet;
import app.dispatch.Event;
import mapp.access.GameLoop;

final class SendExitCommand implements ActionListener {
    final DinnerPanel owner;
    SendExitCommand(DinnerPanel owner) { this.owner = owner; }
    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = Packet.newRequest((short) -17654);
        GameLoop.getInstance().sendRequest(packet);
        if (event != null) event.consume();
    }
}
