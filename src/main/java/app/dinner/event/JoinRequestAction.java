/*
 * Sends request 4147 for the member whose row button was pressed. The button's tag must be a
 * com.a.model.Packet, and that member's payload id goes into an ExtendedSparseRecord marked with
 * presence 1.
 */
package app.dinner.event;

import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import app.ui.view.Widget;
import com.data.records.ExtendedSparseRecord;
import mapp.access.GameLoop;

final class JoinRequestAction
        implements ActionListener {

    final app.dinner.event.GuildWindow window;

    JoinRequestAction(GuildWindow window) {
        this.window = window;
    }

    @Override
    public final void onAction(Object source, Event event) {
        com.a.model.Packet model = (com.a.model.Packet) ((Widget) source).getTag();
        Packet endEntries = Packet.newRequest((short) 4147);
        ExtendedSparseRecord md = new ExtendedSparseRecord();
        // The id travels in the record's version field.
        md.setVersion(model.getPayload().getId());
        md.addPresence(1);
        endEntries.setPayload(md);
        GameLoop.getInstance().sendRequest(endEntries);
        event.finish();
    }
}
