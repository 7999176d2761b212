/*
 * Reads and writes up to four fields behind an 8-bit mask: 0x1 mode, 0x2 count, 0x4 label, 0x8
 * value, in that order. CompositeRecord holds these as its children, each in its own
 * length-prefixed frame. Setters change values but not the mask, so setMode or setCount affects
 * output only when read already set the matching bit.
 */
package com.app.chunk;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SparseRecord implements PacketBody {

	private byte mode;

	public final void setMode(byte mode) {
		this.mode = mode;
	}

	private short count;
	private String label;

	private int value;

	/**
	 * Only read replaces this mask. The constructor starts it at 0, so a fresh record writes a
	 * single zero byte.
	 */
	private byte presence;

	public SparseRecord() {
		this.presence = (byte) 0;
	}

	public final byte getMode() {
		return this.mode;
	}

	@Override
	public final void read(DataInputStream stream)
			throws IOException {

		this.presence = stream.readByte();
		if ((this.presence & 0x1) != 0) {
			this.mode = stream.readByte();
		}
		if ((this.presence & 0x2) != 0) {
			this.count = stream.readShort();
		}
		if ((this.presence & 0x4) != 0) {
			this.label = stream.readUTF();
		}
		if ((this.presence & 0x8) != 0) {
			this.value = stream.readInt();
		}
	}

	@Override
	public final void write(DataOutputStream stream)
			throws IOException {

		stream.writeByte(this.presence);
		if ((this.presence & 0x1) != 0) {
			stream.writeByte(this.mode);
		}
		if ((this.presence & 0x2) != 0) {
			stream.writeShort(this.count);
		}
		if ((this.presence & 0x4) != 0) {
			// A null label is written as an empty string, so it reads back as "" rather than null.
			stream.writeUTF(this.label == null ? "" : this.label);
		}
		if ((this.presence & 0x8) != 0) {
			stream.writeInt(this.value);
		}
	}

	public final void setCount(short length) {
		this.count = length;
	}

	public final short getCount() {
		return this.count;
	}

	public final String getLabel() {
		return this.label;
	}

	public final int getValue() {
		return this.value;
	}
}
