/*
 * Sends request -24560 carrying the record held by the pressed row button, and registers -24562 as
 * the expected response; GuildRejectListener follows the same steps with -24561.
 */
package app.dinner.event;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import app.ui.SpriteButton;
import com.data.records.ExtendedSparseRecord;
import com.a.model.NamedItem;
import mapp.access.GameLoop;

final class GuildAcceptListener implements ActionListener {
	final GuildManageWindow owner;

	GuildAcceptListener(GuildManageWindow owner) {
		this.owner = owner;
	}

	public final void onAction(Object source, Event event) {
		NamedItem item = (NamedItem) ((SpriteButton) source).getTag();
		ScreenStack.getInstance().getLayer().expectResponse((short) -24560, (short) -24562);
		Packet packet = Packet.newRequest((short) -24560);
		ExtendedSparseRecord payload = item.getShape();
		// Presence is reset so that only field 1 of the record is marked before it goes out as the
		// payload.
		payload.clearPresence();
		payload.addPresence(1);
		packet.setPayload(payload);
		GameLoop.getInstance().sendRequest(packet);
		event.consume();
	}
}
