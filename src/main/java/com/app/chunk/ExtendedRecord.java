/*
 * Encodes up to eight numeric fields, each written only when its bit in a 16-bit presence mask is
 * set; bits 0x1 through 0x80 map to firstValue through eighthValue in order. read replaces the
 * mask and fills the flagged fields, and write replays the same mask, so output length follows
 * from it: mask 0x11 gives 2 + 4 + 1 = 7 bytes. Setters change only values, not the mask. A set
 * value goes out only if its bit was set by read or, for the eighth value, by
 * markEighthValuePresent.
 */
package com.app.chunk;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ExtendedRecord implements PacketBody {

	private int firstValue;
	private short secondValue;
	private short thirdValue;
	private int fourthValue;
	private byte fifthValue;
	private int sixthValue;
	private byte seventhValue;
	private byte eighthValue;

	/**
	 * Only the low eight bits guard fields. Higher bits are written and read back but guard
	 * nothing.
	 */
	private short presenceFlags;

	public ExtendedRecord() {
		this.presenceFlags = (short) 0;
	}

	public final void setFifthValue(byte b) {
		this.fifthValue = b;
	}

	public final void setFirstValue(int f) {
		this.firstValue = f;
	}

	@Override
	public final void read(DataInputStream stream)
			throws IOException {

		// Fields whose bits are clear keep their previous values, since nothing resets them here.
		this.presenceFlags = stream.readShort();
		if ((this.presenceFlags & 0x1) != 0) {
			this.firstValue = stream.readInt();
		}
		if ((this.presenceFlags & 0x2) != 0) {
			this.secondValue = stream.readShort();
		}
		if ((this.presenceFlags & 0x4) != 0) {
			this.thirdValue = stream.readShort();
		}
		if ((this.presenceFlags & 0x8) != 0) {
			this.fourthValue = stream.readInt();
		}
		if ((this.presenceFlags & 0x10) != 0) {
			this.fifthValue = stream.readByte();
		}
		if ((this.presenceFlags & 0x20) != 0) {
			this.sixthValue = stream.readInt();
		}
		if ((this.presenceFlags & 0x40) != 0) {
			this.seventhValue = stream.readByte();
		}
		if ((this.presenceFlags & 0x80) != 0)
			this.eighthValue = stream.readByte();
	}

	@Override
	public final void write(DataOutputStream stream)
			throws IOException {

		// The mask is written even when zero, so an empty record still costs two bytes.
		stream.writeShort(this.presenceFlags);
		if ((this.presenceFlags & 0x1) != 0) {
			stream.writeInt(this.firstValue);
		}
		if ((this.presenceFlags & 0x2) != 0) {
			stream.writeShort(this.secondValue);
		}
		if ((this.presenceFlags & 0x4) != 0) {
			stream.writeShort(this.thirdValue);
		}
		if ((this.presenceFlags & 0x8) != 0) {
			stream.writeInt(this.fourthValue);
		}
		if ((this.presenceFlags & 0x10) != 0) {
			stream.writeByte(this.fifthValue);
		}
		if ((this.presenceFlags & 0x20) != 0) {
			stream.writeInt(this.sixthValue);
		}
		if ((this.presenceFlags & 0x40) != 0) {
			stream.writeByte(this.seventhValue);
		}
		if ((this.presenceFlags & 0x80) != 0) {
			stream.writeByte(this.eighthValue);
		}
	}

	public final void setSecondValue(short s) {
		this.secondValue = s;
	}

	/**
	 * The has methods test the mask, not whether a setter ran, so they stay false after a setter
	 * call until the bit is set.
	 */
	public final boolean hasFirstValue() {

		return (this.presenceFlags & 0x1) != 0;
	}

	public final int getFirstValue() {

		return this.firstValue;
	}

	public final void setSeventhValue(byte b) {
		this.seventhValue = b;
	}

	public final void setFourthValue(int i) {
		this.fourthValue = i;
	}

	public final void setThirdValue(short s) {
		this.thirdValue = s;
	}

	public final boolean hasSecondValue() {

		return (this.presenceFlags & 0x2) != 0;
	}

	public final void setEighthValue(byte b) {
		this.eighthValue = b;
	}

	public final void setSixthValue(int i) {
		this.sixthValue = i;
	}

	public final short getSecondValue() {

		return this.secondValue;
	}

	public final boolean hasThirdValue() {

		return (this.presenceFlags & 0x4) != 0;
	}

	public final short getThirdValue() {

		return this.thirdValue;
	}

	public final boolean hasFourthValue() {

		return (this.presenceFlags & 0x8) != 0;
	}

	public final int getFourthValue() {

		return this.fourthValue;
	}

	public final boolean hasFifthValue() {

		return (this.presenceFlags & 0x10) != 0;
	}

	public final byte getFifthValue() {

		return this.fifthValue;
	}

	public final boolean hasSixthValue() {

		return (this.presenceFlags & 0x20) != 0;
	}

	public final int getSixthValue() {

		return this.sixthValue;
	}

	public final boolean hasSeventhValue() {

		return (this.presenceFlags & 0x40) != 0;
	}

	public final byte getSeventhValue() {
		return this.seventhValue;
	}

	public final boolean hasEighthValue() {
		return (this.presenceFlags & 0x80) != 0;
	}

	public final byte getEighthValue() {
		return this.eighthValue;
	}

	/**
	 * 128 is bit 0x80, the eighthValue bit. This is the only method that sets a bit, and no method
	 * but read clears one.
	 */
	public final void markEighthValuePresent() {
		this.presenceFlags |= 128;
	}
}
