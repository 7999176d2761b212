/*
 * Parses a SessionRecord from the packet, pushes its kind and two bound values into TrainWnd's
 * static state, and forwards the whole record to the window.
 */
package app.handler;

import app.train.TrainWnd;
import com.app.model.SessionRecord;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;

final class ConfigHandler implements ActionListener {
    final HandlerRegistry owner;

    ConfigHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        SessionRecord data = new SessionRecord();
        ((PacketEvent) event).packet.parse(data);
        // Static TrainWnd state is updated even while the window is hidden; applySession reaches
        // only a shown window.
        TrainWnd.setState(data.getKind());
        TrainWnd.bindAction(1, data.getOrigin());
        TrainWnd.bindAction(0, data.getTarget());
        if (TrainWnd.getInstance().isShown()) {
            TrainWnd.getInstance().applySession(data);
        }
    }
}
