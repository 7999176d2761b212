/*
 * Serializes four optional fields behind an 8-bit mask: 0x1 mode, 0x2 enabled, 0x4 count, 0x8
 * level, read and written in that order. Values and mask are set separately, so a caller sets a
 * value and then turns its bit on with addPresenceFlags before calling write.
 */
package com.app.chunk;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class FlagRecord implements PacketBody {

	private byte mode;

	public final void setMode(byte mode) {
		this.mode = mode;
	}

	/**
	 * writeBoolean sends this as one byte, and any nonzero byte reads back as true.
	 */
	private boolean enabled;

	private int count;

	private byte level;
	private byte presence;

	public FlagRecord() {
		this.presence = (byte) 0;
	}

	@Override
	public final void read(DataInputStream stream)
			throws IOException {

		this.presence = stream.readByte();
		if ((this.presence & 0x1) != 0) {
			this.mode = stream.readByte();
		}
		if ((this.presence & 0x2) != 0) {
			this.enabled = stream.readBoolean();
		}
		if ((this.presence & 0x4) != 0) {
			this.count = stream.readInt();
		}
		if ((this.presence & 0x8) != 0)
			this.level = stream.readByte();
	}

	@Override
	public final void write(DataOutputStream stream)
			throws IOException {

		stream.writeByte(this.presence);
		if ((this.presence & 0x1) != 0) {
			stream.writeByte(this.mode);
		}
		if ((this.presence & 0x2) != 0) {
			stream.writeBoolean(this.enabled);
		}
		if ((this.presence & 0x4) != 0) {
			stream.writeInt(this.count);
		}
		if ((this.presence & 0x8) != 0) {
			stream.writeByte(this.level);
		}
	}

	/**
	 * This changes the value only. Bit 0x2 must also be set for write to send it.
	 */
	public final void setEnabled(boolean delay) {
		this.enabled = delay;
	}

	public final boolean hasMode() {

		return (this.presence & 0x1) != 0;
	}

	public final byte getMode() {

		return this.mode;
	}

	public final void setLevel(byte b) {
		this.level = b;
	}

	/**
	 * Bits are ORed in and never cleared: passing 0x5 after 0x8 gives 0xD, so write emits mode,
	 * count and level. Only the low 8 bits of flags survive the narrowing to byte.
	 */
	public final void addPresenceFlags(int flags) {
		this.presence |= flags;
	}

	public final boolean hasEnabled() {

		return (this.presence & 0x2) != 0;
	}

	public final boolean getEnabled() {

		return this.enabled;
	}

	public final boolean hasCount() {

		return (this.presence & 0x4) != 0;
	}

	public final int getCount() {

		return this.count;
	}

	public final void setCount(int i) {
		this.count = i;
	}

	public final boolean hasLevel() {

		return (this.presence & 0x8) != 0;
	}

	public final byte getLevel() {

		return this.level;
	}
}
