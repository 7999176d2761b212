package app.hud;

import com.app.records.TextRecord;
import app.dispatch.Event;
import app.io.Packet;

/**
 * Sends a request with opcode -28664 for the pressed task row. Nothing is sent while the task pane
 * is hidden or the row's tag has no record, but the event is consumed in every case.
 */
final class TaskGoHandler implements app.events.ActionListener {
    final MainHud owner;
    TaskGoHandler(final MainHud owner) {
        this.owner = owner;
    }
    @Override
    public final void onAction(final Object sender, final Event args) {
        if (owner.taskPane.isVisible()) {
            final TextRecord record = (TextRecord)((app.ui.view.Tagged)sender).getTag();
            if (record!=null) {
                final Packet packet = Packet.newRequest((short)-28664);
                // A new record is built instead of sending the row's own, so the payload carries
                // only the code.
                final TextRecord donated = new TextRecord();
                donated.setCode(record.getCode());
                donated.enableCode();
                packet.setPayload(donated);
                mapp.access.GameLoop.getInstance().sendRequest(packet);
            }
        }
        args.consume();
    }
}
