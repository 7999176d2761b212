/*
 * Reads and writes six optional fields behind an 8-bit mask: 0x1 code, 0x2 name, 0x4 kind, 0x8
 * size, 0x10 width, 0x20 height. With no setters, mask and values come only from read, and write
 * reproduces exactly the flagged fields received. For example, mask 0x12 encodes as the mask byte,
 * then the name as a 2-byte length plus modified UTF-8, then width as 2 bytes.
 */
package com.app.chunk;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class LabelRecord implements PacketBody {

	private int code;

	private String name;

	private byte kind;

	private int size;

	private short width;

	private short height;

	private byte presence;

	public LabelRecord() {
		this.presence = (byte) 0;
	}

	public final String getName() {
		return this.name;
	}

	@Override
	public final void read(DataInputStream stream)
			throws IOException {

		// Fields left unflagged keep their earlier values, since nothing resets them.
		this.presence = stream.readByte();
		if ((this.presence & 0x1) != 0) {
			this.code = stream.readInt();
		}
		if ((this.presence & 0x2) != 0) {
			this.name = stream.readUTF();
		}
		if ((this.presence & 0x4) != 0) {
			this.kind = stream.readByte();
		}
		if ((this.presence & 0x8) != 0) {
			this.size = stream.readInt();
		}
		if ((this.presence & 0x10) != 0) {
			this.width = stream.readShort();
		}
		if ((this.presence & 0x20) != 0)
			this.height = stream.readShort();
	}

	@Override
	public final void write(DataOutputStream stream)
			throws IOException {

		stream.writeByte(this.presence);
		if ((this.presence & 0x1) != 0) {
			stream.writeInt(this.code);
		}
		if ((this.presence & 0x2) != 0) {
			// A null name goes out as an empty string, so the flagged section is always present.
			stream.writeUTF(this.name == null ? "" : this.name);
		}
		if ((this.presence & 0x4) != 0) {
			stream.writeByte(this.kind);
		}
		if ((this.presence & 0x8) != 0) {
			stream.writeInt(this.size);
		}
		if ((this.presence & 0x10) != 0) {
			stream.writeShort(this.width);
		}
		if ((this.presence & 0x20) != 0) {
			stream.writeShort(this.height);
		}
	}

	public final byte getKind() {

		return this.kind;
	}

	public final int getSize() {

		return this.size;
	}

	public final short getWidth() {

		return this.width;
	}

	public final short getHeight() {

		return this.height;
	}
}
