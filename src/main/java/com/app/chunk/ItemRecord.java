/*
 * Serializes six optional fields behind an 8-bit mask: 0x1 start, 0x2 end, 0x4 step, 0x8 label,
 * 0x10 extra, 0x20 kind, read and written in that order. EntityRecord uses it as the element of
 * its item list, so one full encoding forms one length-prefixed frame there. clearFlags and
 * markStartPresent edit the mask directly, while setters change values only.
 */
package com.app.chunk;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ItemRecord implements PacketBody {

	private int start;
	private int end;
	private short step;
	private String label;

	private int extra;

	private byte kind;

	private byte presence;

	public ItemRecord() {
		this.presence = (byte) 0;
	}

	public final int getStart() {
		return this.start;
	}

	public final void setExtra(int i) {
		this.extra = i;
	}

	@Override
	public final void read(DataInputStream stream)
			throws IOException {

		this.presence = stream.readByte();
		if ((this.presence & 0x1) != 0) {
			this.start = stream.readInt();
		}
		if ((this.presence & 0x2) != 0) {
			this.end = stream.readInt();
		}
		if ((this.presence & 0x4) != 0) {
			this.step = stream.readShort();
		}
		if ((this.presence & 0x8) != 0) {
			// readUTF reads a 2-byte length followed by modified UTF-8 bytes, matching writeUTF in
			// write.
			this.label = stream.readUTF();
		}
		if ((this.presence & 0x10) != 0) {
			this.extra = stream.readInt();
		}
		if ((this.presence & 0x20) != 0)
			this.kind = stream.readByte();
	}

	@Override
	public final void write(DataOutputStream stream)
			throws IOException {

		stream.writeByte(this.presence);
		if ((this.presence & 0x1) != 0) {
			stream.writeInt(this.start);
		}
		if ((this.presence & 0x2) != 0) {
			stream.writeInt(this.end);
		}
		if ((this.presence & 0x4) != 0) {
			stream.writeShort(this.step);
		}
		if ((this.presence & 0x8) != 0) {
			// A null label is written as an empty string, so it reads back as "" rather than null.
			stream.writeUTF(this.label == null ? "" : this.label);
		}
		if ((this.presence & 0x10) != 0) {
			stream.writeInt(this.extra);
		}
		if ((this.presence & 0x20) != 0) {
			stream.writeByte(this.kind);
		}
	}

	public final void setStep(short s) {
		this.step = s;
	}

	public final int getEnd() {
		return this.end;
	}

	public final boolean hasStep() {
		return (this.presence & 0x4) != 0;
	}

	public final short getStep() {
		return this.step;
	}

	public final String getLabel() {
		return this.label;
	}

	public final boolean hasExtra() {
		return (this.presence & 0x10) != 0;
	}

	public final int getExtra() {
		return this.extra;
	}

	public final byte getKind() {
		return this.kind;
	}

	/**
	 * Clearing the mask makes write emit only the byte 0. The field values stay, and getters still
	 * return them.
	 */
	public final void clearFlags() {
		this.presence = 0;
	}

	/**
	 * Sets bit 0x1 without touching the others, so start is written along with any field already
	 * flagged.
	 */
	public final void markStartPresent() {
		this.presence |= 1;
	}
}
