/*
 * Sends request -17403 carrying a fresh RecordEntry that holds only the level taken from the
 * RecordEntry tagged on the pressed widget. The level field is flagged with markLevelSet before
 * the entry becomes the payload.
 */
package app.train;

import com.app.model.RecordEntry;
import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import app.ui.view.Widget;
import mapp.access.GameLoop;

final class FormationSaveHandler implements ActionListener {
    final TrainPanel panel;

    FormationSaveHandler(TrainPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(Object source, Event event) {
        RecordEntry selected = (RecordEntry) ((Widget) source).getTag();
        // A new entry is built rather than sending the tag, so only the level is copied from the
        // selected record.
        RecordEntry entry = new RecordEntry();
        Packet request = Packet.newRequest((short) -17403);
        entry.setLevel(selected.getLevel());
        entry.markLevelSet();
        request.setPayload(entry);
        GameLoop.getInstance().sendPacket(request);
    }
}
