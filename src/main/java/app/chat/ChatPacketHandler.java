/*
 * Receives server packets routed to the chat window. An opcode 20488 packet is parsed as a
 * RecordGroup and merged into the window's channel buffers.
 */
package app.chat;

import app.events.ActionListener;

import com.app.meta.RecordGroup;
import app.io.Packet;

import app.dispatch.net.PacketEvent;

import app.dispatch.Event;

final class ChatPacketHandler implements ActionListener {

	final ChatWindow owner;

	ChatPacketHandler(final ChatWindow owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onAction(final Object source, final Event data) {
		final Packet packet = ((PacketEvent) data).packet;
		switch (packet.getOpcode()) {
			case 20488: {
				final RecordGroup metadata = new RecordGroup();
				packet.parse(metadata);
				this.owner.updateChannelState(metadata);
				break;
			}
			// Other opcodes are ignored, but the event is still finished below.
			default:
				break;
		}

		data.finish();
	}
}
