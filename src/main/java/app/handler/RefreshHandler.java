/*
 * Parses a com.app.model Archive as the new train target and refreshes the train panel when it is
 * shown; the method returns without calling event.complete().
 */
package app.handler;

import app.train.TrainDataHolder;
import app.train.TrainPanel;
import com.app.model.Archive;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;

final class RefreshHandler implements ActionListener {
    final HandlerRegistry owner;

    RefreshHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Archive data = new Archive();
        ((PacketEvent) event).packet.parse(data);
        // reset runs before setTrainTarget, so the new target is stored on a freshly reset holder.
        TrainDataHolder.reset();
        TrainDataHolder.setTrainTarget(data);
        if (TrainPanel.getInstance().isShown()) {
            TrainPanel.getInstance().refreshState();
        }
    }
}
