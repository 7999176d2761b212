package app.dispatch.net;

import app.dispatch.Event;
import app.io.Packet;

/** A packet from the server; its key is its opcode. */
public class PacketEvent extends Event {
	static final byte CATEGORY = 1;
	public final Packet packet;

	public PacketEvent(Packet packet) {
		super(CATEGORY, 0, packet.getOpcode());
		this.packet = packet;
	}

	/** The key code of the packets of one opcode. */
	public static int fromCode(short opcode) {
		return key(CATEGORY, 0, opcode);
	}
}
