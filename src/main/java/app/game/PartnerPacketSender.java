/*
 * Listens for actions, and on each one rewrites a shared WeightedTags object with flags 1 and 8
 * and the mode given at construction. It sends that object as request 28675 through GameLoop and
 * completes the event when one is passed.
 */
package app.game;

import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import com.app.entry.WeightedTags;
import mapp.access.GameLoop;

public final class PartnerPacketSender implements ActionListener {
    private byte actionType;
    private WeightedTags action;

    public PartnerPacketSender(WeightedTags action, byte actionType) {
        super();
        this.action = action;
        this.actionType = actionType;
    }

    @Override
    public final void onAction(Object source, Event event) {
        // The same object is reused for every action, so the flags are cleared first to keep
        // earlier sends from building up.
        this.action.clearFlags();
        this.action.addFlag(1);
        this.action.setMode(this.actionType);
        this.action.addFlag(8);
        Packet packet = Packet.newRequest(((short)28675));
        packet.setPayload(this.action);
        GameLoop.getInstance().sendRequest(packet);
        // A null event is allowed; the request is still sent.
        if(event != null) {
            event.complete();
        }
    }

}
