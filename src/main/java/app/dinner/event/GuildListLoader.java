/*
 * Fills GuildWindow's member list from the reply packet bound to that window. The list is cleared,
 * refilled in packet order, and the list view is refreshed.
 */
package app.dinner.event;

import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.io.Packet;
import com.a.model.PacketList;

final class GuildListLoader implements ActionListener {

    final app.dinner.event.GuildWindow window;

    GuildListLoader(app.dinner.event.GuildWindow window) {
        this.window = window;
    }

    @Override
    public final void onAction(Object source, Event event) {
        Packet endResource = ((PacketEvent) event).packet;
        PacketList endAction = new PacketList();
        endResource.parse(endAction);
        window.members.clear();
        com.a.model.Packet[] enModel = endAction.getEntries();
        if (enModel != null) {
            for (int i = 0; i < enModel.length; i++) {
                window.members.add(enModel[i]);
            }
            // The page label shows the entry count. With no entries it keeps its previous text,
            // even though the list itself has been emptied.
            window.pageLabel.setText(enModel.length + "");
        }
        window.memberList.refresh();
        event.finish();
    }
}
