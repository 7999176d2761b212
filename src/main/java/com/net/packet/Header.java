/*
 * Holds three fixed-width optional numbers behind a mask byte (1 offset, 2 size, 4 length) with no
 * nested objects, so its encoded size is easy to work out: a mask of 0x05 gives 1 + 4 + 4 = 9
 * bytes.
 */
package com.net.packet;

import app.io.PacketBody;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Header implements PacketBody {
	/**
	 * Only read sets these bits, so a new Header whose setters were called still writes a single 0
	 * byte.
	 */
	private byte flags;
	private int offset;
	private short size;
	private int length;

	public Header() {
		flags = 0;
	}

	public final boolean hasOffset() {
		return (flags & 1) != 0;
	}

	public final int getOffset() {
		return offset;
	}

	public final void setOffset(int value) {
		offset = value;
	}

	public final boolean hasSize() {
		return (flags & 2) != 0;
	}

	public final short getSize() {
		return size;
	}

	public final void setSize(short value) {
		size = value;
	}

	public final boolean hasLength() {
		return (flags & 4) != 0;
	}

	public final int getLength() {
		return length;
	}

	public final void setLength(int value) {
		length = value;
	}

	@Override
	public final void read(DataInputStream in) throws IOException {
		boolean f;

		// read: flags
		flags = in.readByte();

		// read: offset
		f = ((flags & 1) != 0);
		// A clear bit leaves the field's previous value in place.
		if (f) {
			offset = in.readInt();
		}

		// read: size
		f = ((flags & 2) != 0);
		if (f) {
			size = in.readShort();
		}

		// read: length
		f = ((flags & 4) != 0);
		if (f) {
			length = in.readInt();
		}
	}

	@Override
	public final void write(DataOutputStream out) throws IOException {
		boolean f;

		// write: flags
		out.writeByte(flags);

		// write: offset
		f = ((flags & 1) != 0);
		if (f) {
			out.writeInt(offset);
		}

		// write: size
		f = ((flags & 2) != 0);
		if (f) {
			out.writeShort(size);
		}

		// write: length
		f = ((flags & 4) != 0);
		if (f) {
			out.writeInt(length);
		}
	}

}
