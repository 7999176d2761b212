/*
 * Requests the notice list with opcode 28684 and keeps the latest reply, which ListResponseHandler
 * parses once registerListener has subscribed it to opcode 28685. Each request carries the cached
 * list's tag, or 0 when nothing is cached. startPolling sends without binding a reply code and
 * marks polling, so a later stopPolling shows whatever is cached at that moment. requestAndShow
 * instead lets the reply itself open the list.
 */
package app.ui.screen;

import com.app.records2.NestedRecord;
import app.bus.ScreenStack;
import app.dispatch.EventDispatcher;
import app.events.ActionListener;
import app.io.Packet;

public final class ListRequestManager {
    public static final ListRequestManager INSTANCE = new ListRequestManager();
    /**
     * Last list kept by ListResponseHandler; it is replaced only when a reply's tag differs from
     * it.
     */
    NestedRecord cachedList;
    private boolean polling;
    // when set, the next response opens the notice list
    boolean showOnReply;
    private final ActionListener listener = new ListResponseHandler(this);

    public final void stopPolling() {
        // Does nothing unless startPolling has run since the last stop; with no cached list, it
        // only clears the flag.
        if (this.polling) {
            if (this.cachedList != null) {
                NoticeListScreen.getInstance().showNotices(this.cachedList);
            }
            this.polling = false;
        }
    }

    public final void registerListener(EventDispatcher pool) {
        pool.register((short) 28685, this.listener);
    }

    public final void startPolling() {
        int tag = 0;
        if (this.cachedList != null) {
            tag = this.cachedList.getTag();
        }
        Packet pkt = Packet.newRequest((short) 28684);
        NestedRecord req = new NestedRecord();
        req.setTagPresent();
        req.setTag(tag);
        pkt.setPayload(req);
        mapp.access.GameLoop.getInstance().sendRequest(pkt);
        this.polling = true;
    }

    public final void requestAndShow() {
        int tag = 0;
        if (this.cachedList != null) {
            tag = this.cachedList.getTag();
        }
        // Unlike startPolling, this binds the reply code before sending and sets showOnReply, so the
        // reply opens the notice list.
        ScreenStack.getInstance().getLayer().bindKey((short) 28684, (short) 28685);
        Packet pkt = Packet.newRequest((short) 28684);
        NestedRecord req = new NestedRecord();
        req.setTagPresent();
        req.setTag(tag);
        pkt.setPayload(req);
        mapp.access.GameLoop.getInstance().sendRequest(pkt);
        this.showOnReply = true;
    }
}
