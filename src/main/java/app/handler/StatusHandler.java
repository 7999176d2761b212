/*
 * Parses a Document and drives PairTrainWindow with it, returning without calling
 * event.complete().
 */
package app.handler;

import app.train.PairTrainWindow;
import com.app.model.Document;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;

final class StatusHandler implements ActionListener {
    final HandlerRegistry owner;

    StatusHandler(HandlerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Document data = new Document();
        ((PacketEvent) event).packet.parse(data);
        // A hidden window is opened only for revision 1. After acquireOrQueue, the second check
        // updates the window if it is now shown; other revisions reach only a window that is
        // already shown.
        if (!PairTrainWindow.getInstance().isShown() && data.getRevision() == 1) {
            PairTrainWindow.getInstance().acquireOrQueue();
        }
        if (PairTrainWindow.getInstance().isShown()) {
            PairTrainWindow.getInstance().updateTrainInfo(data);
        }
    }
}
