/*
 * Serializes three small values behind a one-byte presence mask, in the fixed order width, alpha,
 * height, with read and write mirroring each other.
 */
package com.app.part;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Header implements PacketBody {
	private short width;
	private byte alpha;
	private short height;

	// Bit mask of the fields that are serialized
	private byte flags = 0;

	/**
	 * Sets bits 0 to 2 (7 is binary 111); with width 320, alpha 5 and height 200, write then emits
	 * 1+2+1+2 = 6 bytes.
	 */
	public final void enableAll() {
		this.flags |= 7;
	}

	public final void setAlpha(final byte value) {
		this.alpha = value;
		return;
	}

	@Override
	public final void read(final DataInputStream in) throws IOException {
		// Unflagged fields keep their previous values.
		this.flags = in.readByte();

		if ((this.flags & (1 << 0)) != 0) {
			width = in.readShort();
		}

		if ((this.flags & (1 << 1)) != 0) {
			alpha = in.readByte();
		}

		if ((this.flags & (1 << 2)) != 0) {
			height = in.readShort();
		}

		return;
	}

	@Override
	public final void write(final DataOutputStream out) throws IOException {
		out.writeByte(this.flags);

		if ((this.flags & (1 << 0)) != 0) {
			out.writeShort(width);
		}

		if ((this.flags & (1 << 1)) != 0) {
			out.writeByte(alpha);
		}

		if ((this.flags & (1 << 2)) != 0) {
			out.writeShort(height);
		}

		return;
	}

	public final void setWidth(final short value) {
		this.width = value;
		return;
	}

	public final void setHeight(final short value) {
		this.height = value;
		return;
	}
}
