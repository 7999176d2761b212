/*
 * Reads and writes an optional UTF label (bit 1) and short code (bit 2) behind a flags byte. flags
 * is set only by read, so a fresh instance writes a single zero byte.
 */
package com.app.entry;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Each bit of flags marks a field that is present on the wire.
public final class OptionalLabel implements PacketBody {
	private byte flags = 0x00;
	private String label;
	private short code;

	public final String getLabel() {
		return label;
	}

	@Override
	public final void read(final DataInputStream dataInputStream) throws IOException {
		flags = dataInputStream.readByte();
		if ((flags & 1) != 0) {
			label = dataInputStream.readUTF();
		}
		if ((flags & 2) != 0) {
			code = dataInputStream.readShort();
		}
	}

	@Override
	public final void write(final DataOutputStream dataOutputStream) throws IOException {
		dataOutputStream.writeByte(flags);
		if ((flags & 1) != 0) {
			// A null label is written as "", which reads back as "" rather than null.
			dataOutputStream.writeUTF(label != null ? label : "");
		}
		if ((flags & 2) != 0) {
			dataOutputStream.writeShort(code);
		}
	}

	/**
	 * Without bit 2, getCode returns the field's previous value, 0 on a fresh instance.
	 */
	public final boolean hasCode() {
		return (flags & 2) != 0;
	}

	public final short getCode() {
		return code;
	}
}
