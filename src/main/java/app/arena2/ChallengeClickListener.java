/*
 * Handles a fight button press. It reads the PayloadItem that ArenaSlot.bindRecord stored as the
 * button's tag, and pairs request -20475 with reply key -20470 on the screen layer. It then clears
 * the item's flags, enables its payload, and sends it as the body of the -20475 request.
 */
package app.arena2;

import app.bus.ScreenStack;
import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import app.ui.SpriteButton;

import com.app.message.PayloadItem;

import mapp.access.GameLoop;

final class ChallengeClickListener implements ActionListener {
	final ArenaWindow owner;

	ChallengeClickListener(ArenaWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void onAction(Object source, Event event) {
		final PayloadItem dest = (PayloadItem) ((SpriteButton) source).getTag();
		ScreenStack.getInstance().getLayer()
				.sendCommand(((short) -20475), ((short) -20470));
		Packet cmd = Packet.newRequest((short) -20475);
		dest.clearFlags();
		dest.enablePayload();
		cmd.setPayload(dest);
		GameLoop.getInstance().sendRequest(cmd);
		event.consume();
	}
}
