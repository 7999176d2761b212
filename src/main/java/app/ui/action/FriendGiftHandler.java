/*
 * Sends request 4162 naming the record tagged on PokeScreen.instance. Unlike the delete path, it
 * builds a new record that carries only the version and presence 1, leaving the tagged record
 * untouched.
 */
package app.ui.action;

import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import com.data.records.ExtendedSparseRecord;
import mapp.access.GameLoop;

final class FriendGiftHandler implements ActionListener {

	final PokeScreen owner;

	FriendGiftHandler(PokeScreen pokescreen) {
		this.owner = pokescreen;
	}

	@Override
	public final void onAction(Object obj, Event event) {
		owner.requestAcquire();
		ExtendedSparseRecord link = (ExtendedSparseRecord) PokeScreen.instance.getTag();
		Packet packet = Packet.newRequest((short) 4162);
		ExtendedSparseRecord request = new ExtendedSparseRecord();
		request.setVersion(link.getVersion());
		request.addPresence(1);
		packet.setPayload(request);
		GameLoop.getInstance().sendRequest(packet);
		event.complete();
	}
}
