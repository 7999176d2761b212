/*
 * Sends request -24561 with the record from the pressed row button, expecting -24562, the same
 * response GuildAcceptListener waits for after its -24560 request.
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

final class GuildRejectListener implements ActionListener {
	final GuildManageWindow owner;

	GuildRejectListener(GuildManageWindow owner) {
		this.owner = owner;
	}

	public final void onAction(Object source, Event event) {
		NamedItem item = (NamedItem) ((SpriteButton) source).getTag();
		ScreenStack.getInstance().getLayer().expectResponse((short) -24561, (short) -24562);
		Packet packet = Packet.newRequest((short) -24561);
		ExtendedSparseRecord payload = item.getShape();
		// Presence is reset to field 1 alone before the record is attached.
		payload.clearPresence();
		payload.addPresence(1);
		packet.setPayload(payload);
		GameLoop.getInstance().sendRequest(packet);
		event.consume();
	}
}
