/*
 * Sends request 4148 for the record tagged on PokeScreen.instance, after binding 4144 as its
 * response. The record's presence is reset to just 1, and the record object itself becomes the
 * payload, so the change stays on that record.
 */
package app.ui.action;

import app.bus.ScreenStack;
import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import com.data.records.ExtendedSparseRecord;
import mapp.access.GameLoop;

final class FriendDeleteHandler implements ActionListener
{
	final PokeScreen owner;

	FriendDeleteHandler(PokeScreen pokescreen)
    {
        this.owner = pokescreen;
    }

	@Override
	public final void onAction(Object obj, Event event)
    {
        owner.requestAcquire();
        ExtendedSparseRecord friend = (ExtendedSparseRecord)PokeScreen.instance.getTag();
        ScreenStack.getInstance().getLayer().bindResponse((short)4148, (short)4144);
        Packet packet = Packet.newRequest((short)4148);
        friend.clearPresence();
        friend.addPresence(1);
        packet.setPayload(friend);
        GameLoop.getInstance().sendRequest(packet);
        event.complete();
    }
}
