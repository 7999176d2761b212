/*
 * Message listener from DelayedAction rank 1: sends request 24578 and resets state to 0, so the
 * next tick runs the action again at once.
 */
package app.battle.flow;

import mapp.access.GameLoop;
import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;

final class DelayedActionCallback implements ActionListener {
    final DelayedAction delayed;

    DelayedActionCallback(DelayedAction delayed) {
        this.delayed = delayed;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet packet = Packet.newRequest((short)24578);
        GameLoop.getInstance().sendRequest(packet);
        this.delayed.state = 0;
    }
}
