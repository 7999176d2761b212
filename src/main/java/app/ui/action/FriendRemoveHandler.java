/*
 * Handles the remove button on FriendListWindow rows. It binds 4144 as the response to 4148,
 * resets the button's tagged record to presence 1 only, and sends 4148 with that record as the
 * payload. The tagged record is mutated, not copied.
 */
package app.ui.action;

import app.dispatch.Event;
import app.events.ActionListener;
import app.bus.ScreenStack;
import app.io.Packet;
import app.ui.SpriteButton;
import com.data.records.ExtendedSparseRecord;
import mapp.access.GameLoop;

final class FriendRemoveHandler implements ActionListener {

	final FriendListWindow owner;

	FriendRemoveHandler(FriendListWindow friendlistwindow) {
		this.owner = friendlistwindow;
	}

	@Override
	public final void onAction(Object obj, Event event)
    {
        SpriteButton widget = (SpriteButton)obj;
        ExtendedSparseRecord link = (ExtendedSparseRecord)widget.getTag();
        ScreenStack.getInstance().getLayer().bindResponse((short)4148, (short)4144);
        Packet packet = Packet.newRequest((short)4148);
        link.clearPresence();
        link.addPresence(1);
        packet.setPayload(link);
        GameLoop.getInstance().sendRequest(packet);
        event.complete();
    }
}
