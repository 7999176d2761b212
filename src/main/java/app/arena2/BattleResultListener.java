package app.arena2;

import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.io.Packet;

import com.app.message.Message;

/**
 * Parses the -20470 reply into a fresh Message and restarts the countdown from that message's
 * timestamp.
 */
final class BattleResultListener implements ActionListener {
	final ArenaWindow owner;

	BattleResultListener(ArenaWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void onAction(Object source, Event event) {
		final Packet response = ((PacketEvent) event).packet;
		Message update = new Message();
		response.parse(update);
		owner.cdTimer.setRemainingTime(update.getTimestamp());
		event.consume();
	}

}
