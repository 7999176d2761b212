/*
 * Handles packet events for the owner. Only the one listed opcode is parsed into a NamedFlagRecord
 * and passed to applySkillResult; every other opcode is ignored.
 */
package app.arena;

import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.io.Packet;
import com.app.chunk.NamedFlagRecord;

final class SkillResultListener implements ActionListener {

	final ArenaWindow owner;

	@Override
	public void onAction(Object sender, Event event) {
		NamedFlagRecord result;
		// The event must be a PacketEvent, or this cast throws.
		Packet packet = ((PacketEvent) event).packet;
		switch (packet.getOpcode()) {
			default:
				break;
			case -18162:
				result = new NamedFlagRecord();
				packet.parse(result);
				owner.applySkillResult(result);
				break;
		}
	}

	SkillResultListener(ArenaWindow window) {
		owner = window;
	}
}
