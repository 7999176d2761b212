/*
 * Serializes a record of up to twenty optional fields to and from a data stream, with an int bit
 * mask written first that says which fields follow. read takes the mask from the stream and then
 * reads only the flagged fields, in a fixed bit order. write emits the stored mask and the same
 * fields in the same order, so the two methods must stay in step. Setters store values without
 * touching the mask, so a caller sets a value and then adds its bit through addPresence before
 * write. Nested records travel as a two-byte length followed by their own encoded bytes.
 */
package com.data.records;

import app.io.PacketBody;
import com.app.protocol.HandlerList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ExtendedSparseRecord implements PacketBody {

	private int version;
	private long timestamp;
	private byte kind;
	private int count;
	private short width;
	private short height;
	private String title;
	private short weight;
	private String note;
	private short rank;
	private int score;
	private com.data.option.OptionalData detail;
	private short depth;
	private short offset;
	private byte flag;
	private HandlerList extra;
	private com.app.map.Placement[] items;
	private int first;
	private int last;
	private com.app.part.ConfigBlock meta;
	/**
	 * Bit i (value 1<<i, from 1 up to 524288) marks the i-th field in read/write order as present;
	 * read replaces the whole mask with the incoming one.
	 */
	private int presence = 0;

	public final int getVersion() {
		return version;
	}

	@Override
	public final void read(DataInputStream input) throws IOException {
		byte[] raw;
		presence = input.readInt();
		if ((presence & 1) != 0) {
			version = input.readInt();
		}
		if ((presence & 2) != 0) {
			timestamp = input.readLong();
		}
		if ((presence & 4) != 0) {
			kind = input.readByte();
		}
		if ((presence & 8) != 0) {
			count = input.readInt();
		}
		if ((presence & 16) != 0) {
			width = input.readShort();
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
			note = input.readUTF();
		}
		if ((presence & 512) != 0) {
			rank = input.readShort();
		}
		if ((presence & 1024) != 0) {
			score = input.readInt();
		}
		// A nested record is read only when its bit is set and its two-byte unsigned length is
		// above zero. A zero length leaves detail unchanged, and that is how write encodes a null
		// detail. The blob is decoded from its own byte array, so the nested reader stops at its
		// length instead of consuming the outer stream.
		if ((presence & 2048) != 0
				&& (raw = new byte[input.readUnsignedShort()]).length > 0) {
			input.readFully(raw);
			DataInputStream nested = new DataInputStream(
					new ByteArrayInputStream(raw));
			detail = null;
			detail = new com.data.option.OptionalData();
			detail.read(nested);
			nested.close();
		}
		if ((presence & 4096) != 0) {
			depth = input.readShort();
		}
		if ((presence & 8192) != 0) {
			offset = input.readShort();
		}
		if ((presence & 16384) != 0) {
			flag = input.readByte();
		}
		if ((presence & 32768) != 0
				&& (raw = new byte[input.readUnsignedShort()]).length > 0) {
			input.readFully(raw);
			DataInputStream nested = new DataInputStream(
					new ByteArrayInputStream(raw));
			extra = null;
			extra = new HandlerList();
			extra.read(nested);
			nested.close();
		}
		// The item array is reset on every read of this bit. A count of 0 leaves it null, and an
		// entry whose length prefix is 0 stays a null slot, matching how write encodes null
		// entries.
		if ((presence & 65536) != 0) {
			items = null;
			int length = input.readUnsignedShort();
			if (length > 0) {
				items = new com.app.map.Placement[length];
				for (int i = 0; i < length; ++i) {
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
		if ((presence & 131072) != 0) {
			first = input.readInt();
		}
		// 0x40000 is 262144, the bit between 131072 and 524288.
		if ((presence & 0x40000) != 0) {
			last = input.readInt();
		}
		if ((presence & 524288) != 0
				&& (raw = new byte[input.readUnsignedShort()]).length > 0) {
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
	public final void write(DataOutputStream output) throws IOException {
		output.writeInt(presence);
		if ((presence & 1) != 0) {
			output.writeInt(version);
		}
		if ((presence & 2) != 0) {
			output.writeLong(timestamp);
		}
		if ((presence & 4) != 0) {
			output.writeByte(kind);
		}
		if ((presence & 8) != 0) {
			output.writeInt(count);
		}
		if ((presence & 16) != 0) {
			output.writeShort(width);
		}
		if ((presence & 32) != 0) {
			output.writeShort(height);
		}
		if ((presence & 64) != 0) {
			// A null title is written as an empty string, so it reads back as "" rather than null.
			output.writeUTF(title == null ? "" : title);
		}
		if ((presence & 128) != 0) {
			output.writeShort(weight);
		}
		if ((presence & 256) != 0) {
			output.writeUTF(note == null ? "" : note);
		}
		if ((presence & 512) != 0) {
			output.writeShort(rank);
		}
		if ((presence & 1024) != 0) {
			output.writeInt(score);
		}
		// The nested record is encoded into a buffer first because its byte length must precede
		// it; a null detail writes length 0, which read skips.
		if ((presence & 2048) != 0) {
			if (detail == null) {
				output.writeShort(0);
			} else {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream nested = new DataOutputStream(baos);
				detail.write(nested);
				byte[] raw = baos.toByteArray();
				nested.close();
				baos.close();
				output.writeShort(raw.length);
				output.write(raw);
			}
		}
		if ((presence & 4096) != 0) {
			output.writeShort(depth);
		}
		if ((presence & 8192) != 0) {
			output.writeShort(offset);
		}
		if ((presence & 16384) != 0) {
			output.writeByte(flag);
		}
		if ((presence & 32768) != 0) {
			if (extra == null) {
				output.writeShort(0);
			} else {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream nested = new DataOutputStream(baos);
				extra.write(nested);
				byte[] raw = baos.toByteArray();
				nested.close();
				baos.close();
				output.writeShort(raw.length);
				output.write(raw);
			}
		}
		if ((presence & 65536) != 0) {
			// A null array is written as a count of 0 and reads back as null; null entries write
			// length 0 and come back as null slots.
			int length = items == null ? 0 : items.length;
			output.writeShort(length);
			for (int i = 0; i < length; ++i) {
				if (items[i] == null) {
					output.writeShort(0);
					continue;
				}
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
		if ((presence & 131072) != 0) {
			output.writeInt(first);
		}
		if ((presence & 0x40000) != 0) {
			output.writeInt(last);
		}
		if ((presence & 524288) != 0) {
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

	public final void setTitle(String value) {
		title = value;
	}

	public final void setWidth(short value) {
		width = value;
	}

	public final void setKind(byte value) {
		kind = value;
	}

	public final void setVersion(int value) {
		version = value;
	}

	public final void setTimestamp(long value) {
		timestamp = value;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setMeta(com.app.part.ConfigBlock block) {
		meta = block;
	}

	public final void setNote(String value) {
		note = value;
	}

	public final void setFlag(byte value) {
		flag = value;
	}

	public final void setCount(int value) {
		count = value;
	}

	public final void setHeight(short value) {
		height = value;
	}

	public final void setScore(int value) {
		score = value;
	}

	public final void setWeight(short value) {
		weight = value;
	}

	public final void setFirst(int value) {
		first = value;
	}

	public final void setDepth(short value) {
		depth = value;
	}

	public final void setLast(int value) {
		last = value;
	}

	public final void setOffset(short value) {
		offset = value;
	}

	// The character's guild id: 0 or less means no guild (guild windows, GuildManager).
	public final int getGuildId() { return offset; }

	/**
	 * Bits are OR-ed in, so adding one never clears another; the field's value should be set
	 * before write, or its current value (possibly the default) goes out.
	 */
	public final void addPresence(int bitmask) {
		presence |= bitmask;
	}

	public final boolean hasKind() {
		return (presence & 4) != 0;
	}

	public final byte getKind() {
		return kind;
	}

	public final int getCount() {
		return count;
	}

	public final boolean hasWidth() {
		return (presence & 16) != 0;
	}

	public final short getWidth() {
		return width;
	}

	public final boolean hasHeight() {
		return (presence & 32) != 0;
	}

	public final short getHeight() {
		return height;
	}

	public final boolean hasTitle() {
		return (presence & 64) != 0;
	}

	public final String getTitle() {
		return title;
	}

	public final short getWeight() {
		return weight;
	}

	public final String getNote() {
		return note;
	}

	public final short getRank() {
		return rank;
	}

	public final int getScore() {
		return score;
	}

	public final boolean hasFlag() {
		return (presence & 16384) != 0;
	}

	public final byte getFlag() {
		return flag;
	}

	public final com.app.map.Placement[] getItems() {
		return items;
	}

	public final int getFirst() {
		return first;
	}

	public final int getLast() {
		return last;
	}

	public final com.app.part.ConfigBlock getMeta() {
		return meta;
	}

	/**
	 * Only the mask is reset; stored values stay, so a later addPresence sends the old value again
	 * unless it is set anew.
	 */
	public final void clearPresence() {
		presence = 0;
	}

	/**
	 * Each of these returns one stored field as is, with several sharing the same field, and none
	 * of them checks the mask.
	 */
	public final int getId() { return version; }
	public final int getCode() { return version; }
	public final String getName() { return title; }
	public final short getLevel() { return width; }
	public final short getForgeLevelCap() { return width; }
	public final byte getVipLevel() { return kind; }
	public final byte getVip() { return kind; }
	public final byte countLevels() { return kind; }
	public final int getExp() { return count; }
	public final int getMaxExp() { return score; }
	public final int getPower() { return first; }
	public final short getHeadId() { return rank; }
	public final String getDisplayText() { return note; }
	public final long getGameMoney() { return timestamp; }
	public final long getGold() { return timestamp; }
	public final long getMoney() { return timestamp; }
	public final long getBalance() { return timestamp; }
	public final long getCurrency() { return timestamp; }
	// Game money as an amount of currency 0, the form CurrencyText.formatAmountPadded takes
	// (the guild banquet's money line, refreshed on 4096 like the money).
	public final com.app.map.Placement getCatalog() {
		// Builds a fresh Placement on each call with kind 0 and offset taken from timestamp; the
		// int cast keeps only the low 32 bits of the long.
		com.app.map.Placement amount = new com.app.map.Placement();
		amount.setKind((byte) 0);
		amount.setOffset((int) timestamp);
		return amount;
	}
	public final com.app.part.ConfigBlock getRuneBlock() { return meta; }
}
