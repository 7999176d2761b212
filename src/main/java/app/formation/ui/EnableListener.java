/*
 * Sends a bare request with code 4140 only when the owning formation window is not in edit mode.
 * In edit mode nothing is sent, and the event is consumed in both cases.
 */
package app.formation.ui;

import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import mapp.access.GameLoop;

final class EnableListener implements ActionListener {
    final FormationWindow owner;

    EnableListener(FormationWindow window) {
        this.owner = window;
    }

    @Override
    public final void onAction(Object source, Event event) {
        if (!this.owner.canEdit) {
            Packet packet = Packet.newRequest((short) 4140);
            GameLoop.getInstance().sendRequest(packet);
        }
        event.consume();
    }
}
