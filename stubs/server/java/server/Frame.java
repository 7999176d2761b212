// Stand-in for the game server (which can't be had): one packet as it travels between the client
// and this stand-in, in the client's own wire format (app.io.Packet).
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A packet: a 14-byte big-endian header (u16 total size, 6 unused bytes, u16 opcode, u32 sequence)
 * and, when it has one, a body block (u16 payload length, then the payload).
 */
public final class Frame {
	public static final int HEADER = 14;

	public final short opcode;
	/** The client stamps 0 before the character record arrives, then the character id. */
	public final int sequence;
	/** The body block's payload, or null when the packet is the header alone. */
	public final byte[] payload;

	public Frame(short opcode, int sequence, byte[] payload) {
		this.opcode = opcode;
		this.sequence = sequence;
		this.payload = payload;
	}

	/** A reply packet whose body block holds the body. */
	public static Frame reply(short opcode, Body body) {
		return new Frame(opcode, 0, body.bytes());
	}

	/** A reply packet that is the header alone. */
	public static Frame reply(short opcode) {
		return new Frame(opcode, 0, null);
	}

	public int size() {
		return HEADER + (payload == null ? 0 : 2 + payload.length);
	}

	/** The bytes as the client's Packet.readFrom reads them; the client ignores the sequence. */
	public byte[] encode() {
		int size = size();
		if (size > 0xffff) {
			throw new IllegalStateException("A packet holds at most 65535 bytes: " + this);
		}
		byte[] bytes = new byte[size];
		putShort(bytes, 0, size);
		putShort(bytes, 8, opcode);
		bytes[10] = (byte) (sequence >>> 24);
		bytes[11] = (byte) (sequence >>> 16);
		bytes[12] = (byte) (sequence >>> 8);
		bytes[13] = (byte) sequence;
		if (payload != null) {
			putShort(bytes, HEADER, payload.length);
			System.arraycopy(payload, 0, bytes, HEADER + 2, payload.length);
		}
		return bytes;
	}

	/**
	 * Splits a posted buffer into its packets, each ending where its size field says. Reading stops
	 * where a packet would be shorter than its header or run past the end.
	 */
	public static List<Frame> split(byte[] data) {
		List<Frame> frames = new ArrayList<>();
		int pos = 0;
		while (data.length - pos >= HEADER) {
			int size = getShort(data, pos);
			if (size < HEADER || size > data.length - pos) {
				break;
			}
			frames.add(decode(data, pos, size));
			pos += size;
		}
		return frames;
	}

	/** One packet of size bytes at pos: its opcode, sequence and first body block. */
	static Frame decode(byte[] data, int pos, int size) {
		short opcode = (short) getShort(data, pos + 8);
		int sequence = ((data[pos + 10] & 0xff) << 24) | ((data[pos + 11] & 0xff) << 16)
				| ((data[pos + 12] & 0xff) << 8) | (data[pos + 13] & 0xff);
		byte[] payload = null;
		if (size >= HEADER + 2) {
			int length = Math.min(getShort(data, pos + HEADER), size - HEADER - 2);
			payload = Arrays.copyOfRange(data, pos + HEADER + 2, pos + HEADER + 2 + length);
		}
		return new Frame(opcode, sequence, payload);
	}

	private static int getShort(byte[] data, int pos) {
		return ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
	}

	private static void putShort(byte[] data, int pos, int value) {
		data[pos] = (byte) (value >>> 8);
		data[pos + 1] = (byte) value;
	}

	@Override
	public String toString() {
		return String.format("0x%04x seq %d %s", opcode & 0xffff, sequence,
				payload == null ? "no body" : payload.length + " payload bytes");
	}
}
