/*
 * Encodes a flags byte followed by an optional int weight, UTF label, string array and mode byte,
 * gated by bits 1, 2, 4 and 8 in that order. addFlag and clearFlags let a caller choose which
 * fields write emits, while read replaces flags and the flagged fields from the stream.
 */
package com.app.entry;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Each bit of flags marks a field that is present on the wire.
public final class WeightedTags implements PacketBody {
	private byte flags = 0x00;
	private int weight;
	private String label;
	private String[] tags;
	private byte mode;

	public final String getLabel() {
		return label;
	}

	public final void setMode(final byte mode) {
		this.mode = mode;
	}

	public final void addFlag(final int flag) {
		flags |= flag;
	}

	@Override
	public final void read(final DataInputStream dataInputStream) throws IOException {
		flags = dataInputStream.readByte();
		if ((flags & 1) != 0) {
			weight = dataInputStream.readInt();
		}
		if ((flags & 2) != 0) {
			label = dataInputStream.readUTF();
		}
		if ((flags & 4) != 0) {
			tags = null;
			// A count of 0 leaves tags null, so an empty array written by write reads back as
			// null.
			int count = dataInputStream.readUnsignedShort();
			if (count > 0) {
				tags = new String[count];
				for (int index = 0; index < count; ++index) {
					tags[index] = dataInputStream.readUTF();
				}
			}
		}
		if ((flags & 8) != 0) {
			mode = dataInputStream.readByte();
		}
	}

	@Override
	public final void write(final DataOutputStream dataOutputStream) throws IOException {
		dataOutputStream.writeByte(flags);
		if ((flags & 1) != 0) {
			dataOutputStream.writeInt(weight);
		}
		if ((flags & 2) != 0) {
			dataOutputStream.writeUTF(label != null ? label : "");
		}
		if ((flags & 4) != 0) {
			int count = tags == null ? 0 : tags.length;
			dataOutputStream.writeShort(count);
			for (int index = 0; index < count; ++index) {
				// Null entries become "", so they read back as empty strings.
				dataOutputStream.writeUTF(tags[index] != null ? tags[index] : "");
			}
		}
		if ((flags & 8) != 0) {
			dataOutputStream.writeByte(mode);
		}
	}

	/**
	 * Only the mask is reset; the fields keep their values, and write then emits just the zero
	 * flags byte.
	 */
	public final void clearFlags() {
		flags = 0;
	}
}
