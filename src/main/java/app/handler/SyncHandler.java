/*
 * Parses a ReportGroup, stores it as the train state in TrainDataHolder and refreshes TrainPanel
 * only while it is shown; unlike RefreshHandler, it does not reset the holder first, and it
 * returns without calling event.complete().
 */
package app.handler;

import app.train.TrainDataHolder;
import app.train.TrainPanel;
import com.app.model.ReportGroup;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;

final class SyncHandler implements ActionListener {
    final HandlerRegistry owner;

    SyncHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        ReportGroup state = new ReportGroup();
        ((PacketEvent) event).packet.parse(state);
        TrainDataHolder.setTrainState(state);
        if (TrainPanel.getInstance().isShown()) {
            TrainPanel.getInstance().refreshState();
        }
    }
}
