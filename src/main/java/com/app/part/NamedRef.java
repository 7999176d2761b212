/*
 * Serializes an id, a name and a tag behind a one-byte mask, using bits 0, 1 and 2 in that order.
 */
package com.app.part;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class NamedRef implements PacketBody {
	private int id;
	private String name;
	private String tag;

	// Bit mask of the fields that are serialized
	private byte flags = 0;

	public final int getId() {
		return this.id;
	}

	@Override
	public final void read(final DataInputStream in) throws IOException {
		this.flags = in.readByte();

		if ((this.flags & (1 << 0)) != 0) {
			this.id = in.readInt();
		}

		if ((this.flags & (1 << 1)) != 0) {
			this.name = in.readUTF();
		}

		if ((this.flags & (1 << 2)) != 0) {
			this.tag = in.readUTF();
		}

		return;
	}

	@Override
	public final void write(final DataOutputStream out) throws IOException {
		out.writeByte(this.flags);

		if ((this.flags & (1 << 0)) != 0) {
			out.writeInt(this.id);
		}

		if ((this.flags & (1 << 1)) != 0) {
			out.writeUTF((this.name == null) ? "" : this.name);
		}

		if ((this.flags & (1 << 2)) != 0) {
			out.writeUTF((this.tag == null) ? "" : this.tag);
		}

		return;
	}

	public final String getName() {
		return this.name;
	}

	/**
	 * Resets only the mask, so write then emits a single zero byte while the stored values remain.
	 */
	public final void clear() {
		this.flags = 0;
	}

	/**
	 * Adds bit 0 without clearing the others; after clear then enableId, write emits the byte 1
	 * followed by the 4-byte id.
	 */
	public final void enableId() {
		this.flags |= 1;
	}

	/**
	 * Returns the value read under bit 2.
	 */
	public final String getText() { return tag; }
}
