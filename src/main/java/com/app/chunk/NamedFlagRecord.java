/*
 * Holds an optional name (bit 0x1, modified UTF-8 with a 2-byte length) and an optional enabled
 * flag (bit 0x2, one byte) behind an 8-bit mask, read and written in that order. Values come only
 * from read.
 */
package com.app.chunk;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class NamedFlagRecord implements PacketBody {

	private String name;

	private boolean enabled;

	private byte presence;

	public NamedFlagRecord() {
		this.presence = (byte) 0;
	}

	public final String getName() {
		return this.name;
	}

	@Override
	public final void read(DataInputStream stream)
			throws IOException {

		this.presence = stream.readByte();
		if ((this.presence & 0x1) != 0) {
			this.name = stream.readUTF();
		}
		if ((this.presence & 0x2) != 0) {
			this.enabled = stream.readBoolean();
		}
	}

	@Override
	public final void write(DataOutputStream stream)
			throws IOException {

		stream.writeByte(this.presence);
		if ((this.presence & 0x1) != 0) {
			// A null name is written as an empty string, so a set bit is always followed by a
			// string.
			stream.writeUTF(this.name == null ? "" : this.name);
		}
		if ((this.presence & 0x2) != 0) {
			stream.writeBoolean(this.enabled);
		}
	}

	public final boolean getEnabled() {
		return this.enabled;
	}
}
