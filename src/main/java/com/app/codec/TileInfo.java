/*
 * Encodes a tile record as one flags byte followed by an optional kind byte, enabled boolean and
 * int array, gated by bits 1, 2 and 4. Callers set bits with addFlag and fill the fields with the
 * setters before write; read replaces flags and the flagged fields from the stream.
 */
package com.app.codec;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Each bit of flags marks a field that is present on the wire.
public final class TileInfo implements PacketBody {
	private byte flags = 0x00;
	private byte kind = 0;
	private boolean enabled = false;
	private int[] values = null;

	public final byte getKind() {
		return kind;
	}

	public final void setKind(final byte kind) {
		this.kind = kind;
	}

	/**
	 * The result is narrowed to byte, so only bits 0 to 7 of flag survive.
	 */
	public final void addFlag(final int flag) {
		flags |= flag;
	}

	public final void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	public final void setValues(final int[] values) {
		this.values = values;
	}

	public final int[] getValues() {
		return values;
	}

	@Override
	public final void read(final DataInputStream dataInputStream) throws IOException {
		flags = dataInputStream.readByte();
		if ((flags & 1) != 0) {
			kind = dataInputStream.readByte();
		}
		if ((flags & 2) != 0) {
			enabled = dataInputStream.readBoolean();
		}
		if ((flags & 4) != 0) {
			// A count of 0 leaves values null, so an empty array written by write reads back as
			// null.
			values = null;
			int count = dataInputStream.readUnsignedShort();
			if (count > 0) {
				values = new int[count];
				for (int index = 0; index < count; ++index) {
					values[index] = dataInputStream.readInt();
				}
			}
		}
	}

	@Override
	public final void write(final DataOutputStream dataOutputStream) throws IOException {
		dataOutputStream.writeByte(flags);
		if ((flags & 1) != 0) {
			dataOutputStream.writeByte(kind);
		}
		if ((flags & 2) != 0) {
			dataOutputStream.writeBoolean(enabled);
		}
		if ((flags & 4) != 0) {
			// The length goes out as 16 bits, so arrays must stay within 65535 entries.
			int count = values == null ? 0 : values.length;
			dataOutputStream.writeShort(count);
			for (int index = 0; index < count; ++index) {
				dataOutputStream.writeInt(values[index]);
			}
		}
	}
}
