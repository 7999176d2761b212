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
        // The cache is replaced only when it is empty or the tag changed. A reply with the same
        // tag keeps the earlier record.
        if (this.owner.cachedRequest == null) {
            this.owner.cachedRequest = response;
        } else if (this.owner.cachedRequest.getTag() != response.getTag()) {
            this.owner.cachedRequest = response;
        }
        // Shows the list once per pausePolling call, then clears the flag.
        if (this.owner.paused) {
            if (this.owner.cachedRequest != null) {
                NoticeListScreen.getInstance().addBrush(this.owner.cachedRequest);
            }
            this.owner.paused = false;
        }
        event.consume();
    }
}
