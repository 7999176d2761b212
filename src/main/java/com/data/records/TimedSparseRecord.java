/*
 * Encodes and decodes a record of fourteen optional fields behind a 16-bit mask, using bits 0x1
 * through 0x2000 in read/write order. Each field has a has* test on its bit and a getter that
 * returns the field whatever the bit says. read reloads the mask and only the flagged fields;
 * write emits the stored mask and those fields in the same order. The bit layout differs from
 * ExtendedSparseRecord even where field names match; timestamp, for example, is bit 1 here.
 */
package com.data.records;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * TimedSparseRecord
 */
public final class TimedSparseRecord implements PacketBody {

	private long timestamp;
	private byte kind;
	private int count;
	private short width;
	private int score;
	private short height;
	private String title;
	private short weight;
	private short rank;
	private byte flag;
	private com.app.map.Placement[] items;
	private int first;
	private int last;
	private com.app.part.ConfigBlock meta;
	/**
	 * Only read assigns it, so an instance's mask and fields come only from a decoded stream.
	 */
	private short presence = 0;

	public final boolean hasTimestamp() {
		return (presence & 0x1) != 0;
	}
	public final long getTimestamp() {
		return timestamp;
	}
	public final boolean hasKind() {
		return (presence & 0x2) != 0;
	}
	public final byte getKind() {
		return kind;
	}
	public final boolean hasCount() {
		return (presence & 0x4) != 0;
	}
	public final int getCount() {
		return count;
	}
	public final boolean hasWidth() {
		return (presence & 0x8) != 0;
	}
	public final short getWidth() {
		return width;
	}
	public final boolean hasScore() {
		return (presence & 0x10) != 0;
	}
	public final int getScore() {
		return score;
	}
	public final boolean hasHeight() {
		return (presence & 0x20) != 0;
	}
	public final short getHeight() {
		return height;
	}
	public final boolean hasTitle() {
		return (presence & 0x40) != 0;
	}
	public final String getTitle() {
		return title;
	}
	public final boolean hasWeight() {
		return (presence & 0x80) != 0;
	}
	public final short getWeight() {
		return weight;
	}
	public final boolean hasRank() {
		return (presence & 0x100) != 0;
	}
	public final short getRank() {
		return rank;
	}
	public final boolean hasFlag() {
		return (presence & 0x200) != 0;
	}
	public final byte getFlag() {
		return flag;
	}
	public final boolean hasItems() {
		return (presence & 0x400) != 0;
	}
	public final com.app.map.Placement[] getItems() {
		return items;
	}
	public final boolean hasFirst() {
		return (presence & 0x800) != 0;
	}
	public final int getFirst() {
		return first;
	}
	public final boolean hasLast() {
		return (presence & 0x1000) != 0;
	}
	public final int getLast() {
		return last;
	}
	public final boolean hasMeta() {
		return (presence & 0x2000) != 0;
	}
	public final com.app.part.ConfigBlock getMeta() {
		return meta;
	}

	@Override
	public final void read(DataInputStream input) throws IOException {
		presence = input.readShort();
		if ((presence & 1) != 0) {
			timestamp = input.readLong();
		}
		if ((presence & 2) != 0) {
			kind = input.readByte();
		}
		if ((presence & 4) != 0) {
			count = input.readInt();
		}
		if ((presence & 8) != 0) {
			width = input.readShort();
		}
		if ((presence & 16) != 0) {
			score = input.readInt();
		}
		if ((presence & 32) != 0) {
			height = input.readShort();
		}
		if ((presence & 64) != 0) {
			title = input.readUTF();
		}
		if ((presence & 128) != 0) {
			weight = input.readShort();
		}
		if ((presence & 256) != 0) {
			rank = input.readShort();
		}
		if ((presence & 512) != 0) {
			flag = input.readByte();
		}
		// A count of 0 leaves items null; each entry is length-prefixed, and a zero length leaves
		// its slot null.
		if ((presence & 1024) != 0) {
			items = null;
			int length = input.readUnsignedShort();
			if (length > 0) {
				items = new com.app.map.Placement[length];
				for (int i = 0; i < length; ++i) {
					byte[] raw;
					if ((raw = new byte[input.readUnsignedShort()]).length <= 0)
						continue;
					input.readFully(raw);
					DataInputStream nested = new DataInputStream(
							new ByteArrayInputStream(raw));
					items[i] = null;
					items[i] = new com.app.map.Placement();
					items[i].read(nested);
					nested.close();
				}
			}
		}
		if ((presence & 2048) != 0) {
			first = input.readInt();
		}
		if ((presence & 4096) != 0) {
			last = input.readInt();
		}
		// meta is the last field, so returning on a zero length only skips the nested decode and
		// leaves meta as it was; write produces that zero length for a null meta.
		if ((presence & 8192) != 0) {
			byte[] raw;

			if ((raw = new byte[input.readUnsignedShort()]).length <= 0)
				return;
			input.readFully(raw);
			DataInputStream nested = new DataInputStream(
					new ByteArrayInputStream(raw));
			meta = null;
			meta = new com.app.part.ConfigBlock();
			meta.read(nested);
			nested.close();
		}
	}

	@Override
	public final void write(final DataOutputStream output) throws IOException {
		output.writeShort(presence);
		if ((presence & 1) != 0) {
			output.writeLong(timestamp);
		}
		if ((presence & 2) != 0) {
			output.writeByte(kind);
		}
		if ((presence & 4) != 0) {
			output.writeInt(count);
		}
		if ((presence & 8) != 0) {
			output.writeShort(width);
		}
		if ((presence & 16) != 0) {
			output.writeInt(score);
		}
		if ((presence & 32) != 0) {
			output.writeShort(height);
		}
		if ((presence & 64) != 0) {
			// A null title is sent as an empty string.
			output.writeUTF(title == null ? "" : title);
		}
		if ((presence & 128) != 0) {
			output.writeShort(weight);
		}
		if ((presence & 256) != 0) {
			output.writeShort(rank);
		}
		if ((presence & 512) != 0) {
			output.writeByte(flag);
		}
		if ((presence & 1024) != 0) {
			int length = items == null ? 0 : items.length;
			output.writeShort(length);
			for (int i = 0; i < length; ++i) {
				if (items[i] == null) {
					output.writeShort(0);
					continue;
				}
				// Each item is encoded into a buffer first so that its byte length can be written
				// before it; the reader takes that length as unsigned, 0 to 65535.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream nested = new DataOutputStream(baos);
				items[i].write(nested);
				byte[] raw = baos.toByteArray();
				nested.close();
				baos.close();
				output.writeShort(raw.length);
				output.write(raw);
			}
		}
		if ((presence & 2048) != 0) {
			output.writeInt(first);
		}
		if ((presence & 4096) != 0) {
			output.writeInt(last);
		}
		if ((presence & 8192) != 0) {
			if (meta == null) {
				output.writeShort(0);
			} else {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream nested = new DataOutputStream(baos);
				meta.write(nested);
				byte[] raw = baos.toByteArray();
				nested.close();
				baos.close();
				output.writeShort(raw.length);
				output.write(raw);
			}
		}
	}
}
