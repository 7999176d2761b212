/*
 * Holds up to four optional values, two ints and two bytes, and reads or writes them as one
 * presence byte followed by only the values whose bit is set. Each read replaces the presence
 * byte, and write uses it as it stands. Which fields go out therefore depends on the last read,
 * not on the setters.
 */
package com.app.item;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ViewFlags implements PacketBody {
	private int minValue;
	private int maxValue;
	private byte kind;
	private byte level;
	/**
	 * Bit 1 marks minValue, 2 maxValue, 4 kind and 8 level. For example, presence 5 puts on the
	 * stream the byte 5, a four-byte minValue and a one-byte kind, six bytes in all.
	 */
	private byte present = 0;

	public final void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	@Override
	public final void read(DataInputStream dataInputStream) throws IOException {
		this.present = dataInputStream.readByte();
		if ((this.present & 1) != 0)
			this.minValue = dataInputStream.readInt();
		if ((this.present & 2) != 0)
			this.maxValue = dataInputStream.readInt();
		if ((this.present & 4) != 0)
			this.kind = dataInputStream.readByte();
		if ((this.present & 8) != 0)
			this.level = dataInputStream.readByte();
	}

	@Override
	public final void write(DataOutputStream dataOutputStream) throws IOException {
		dataOutputStream.writeByte(this.present);
		if ((this.present & 1) != 0)
			dataOutputStream.writeInt(this.minValue);
		if ((this.present & 2) != 0)
			dataOutputStream.writeInt(this.maxValue);
		if ((this.present & 4) != 0)
			dataOutputStream.writeByte(this.kind);
		if ((this.present & 8) != 0)
			dataOutputStream.writeByte(this.level);
	}

	public final boolean hasMinValue() {
		return (this.present & 1) != 0;
	}

	public final int getMinValue() {
		return this.minValue;
	}

	public final void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public final boolean hasMaxValue() {
		return (this.present & 2) != 0;
	}

	public final int getMaxValue() {
		return this.maxValue;
	}

	public final byte getKind() {
		return this.kind;
	}

	public final byte getLevel() {
		return this.level;
	}

	/**
	 * Returns the same level field that getLevel returns.
	 */
	public final byte getHostSeat() { return level; }
}
