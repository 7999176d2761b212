/*
 * Handles the login reply bound on VersionScreen. It parses the packet into a GroupedRecordList
 * and, when the list holds first items, opens the server selection page with them and closes the
 * version screen.
 */
package app.splash;

import app.ui.createactor.ServerSelectPage;
import com.data.records.GroupedRecordList;
import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;

final class LoginResponseListener implements ActionListener {
    final VersionScreen owner;

    LoginResponseListener(VersionScreen versionScreen) {
        this.owner = versionScreen;
    }

    @Override
    public final void onAction(Object arg0, Event arg1) {
        // The handler is bound with bindKey, so the event is assumed to be a PacketEvent, and any
        // other type fails the cast.
        Packet packet = ((PacketEvent) arg1).packet;
        GroupedRecordList records = new GroupedRecordList();
        packet.parse(records);
        // When there are no first items, the version screen stays open and nothing else happens.
        if (records.getFirstItems() != null) {
            ServerSelectPage.getInstance().show();
            ServerSelectPage.getInstance().setServers(records);
            this.owner.close();
        }
    }
}
