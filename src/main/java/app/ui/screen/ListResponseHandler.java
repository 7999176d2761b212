/*
 * Parses each notice-list reply into a NestedRecord and updates the manager's cache, then opens
 * NoticeListScreen if requestAndShow asked for it.
 */
package app.ui.screen;

import com.app.records2.NestedRecord;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.io.Packet;

final class ListResponseHandler implements ActionListener {
    final ListRequestManager owner;

    ListResponseHandler(ListRequestManager manager) {
        this.owner = manager;
    }

    @Override
    public final void onAction(Object obj, Event event) {
        Packet pkt = ((PacketEvent) event).packet;
        NestedRecord response = new NestedRecord();
        pkt.parse(response);
        // A reply whose tag equals the cached one is dropped and the cached object is kept.
        // Example: with a cached tag of 5, a reply tagged 6 replaces the cache, while a reply
        // tagged 5 does not.
        if (this.owner.cachedList == null) {
            this.owner.cachedList = response;
        } else if (this.owner.cachedList.getTag() != response.getTag()) {
            this.owner.cachedList = response;
        }
        // Shows the list once per requestAndShow call, then clears the flag.
        if (this.owner.showOnReply) {
            if (this.owner.cachedList != null) {
                NoticeListScreen.getInstance().showNotices(this.owner.cachedList);
            }
            this.owner.showOnReply = false;
        }
        event.consume();
    }
}
