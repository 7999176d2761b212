/*
 * Encodes a structure made of a Record header, arrays of Entry and Tag, and three small scalars.
 * Each is present only when its bit in the leading mask byte is set (1 header, 2 entries, 4 tags,
 * 8 flag, 16 mode, 32 level). read and write follow this same order. Nested objects are written as
 * an unsigned 16-bit length plus their own encoding, so each can be decoded from an isolated
 * buffer. Calling a setter does not set the value's bit; only read changes the mask.
 */
package com.net.packet;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Frame implements PacketBody {
	/**
	 * Bit 128 is never tested. For example, a mask of 0x38 (flag, mode, level) writes exactly 4
	 * bytes: the mask plus one byte per scalar.
	 */
	private byte flags;
	private Record header;
	private Entry[] entries;
	private Tag[] tags;
	private boolean flag;
	private byte mode;
	private byte level;

	public Frame() {
		flags = 0;
	}

	public final Record getHeader() {
		return header;
	}

	public final boolean hasEntries() {
		return (flags & 2) != 0;
	}

	public final Entry[] getEntries() {
		return entries;
	}

	public final void setEntries(Entry[] value) {
		entries = value;
	}

	public final boolean hasTags() {
		return (flags & 4) != 0;
	}

	public final Tag[] getTags() {
		return tags;
	}

	public final boolean hasFlag() {
		return (flags & 8) != 0;
	}

	public final boolean getFlag() {
		return flag;
	}

	public final void setFlag(boolean value) {
		flag = value;
	}

	public final boolean hasMode() {
		return (flags & 16) != 0;
	}

	public final byte getMode() {
		return mode;
	}

	public final void setMode(byte value) {
		mode = value;
	}

	public final boolean hasLevel() {
		return (flags & 32) != 0;
	}

	public final byte getLevel() {
		return level;
	}

	public final void setLevel(byte value) {
		level = value;
	}

	@Override
	public final void read(DataInputStream in) throws IOException {
		boolean f;

		// read: flags
		flags = in.readByte();

		// read: header
		f = ((flags & 1) != 0);
		if (f) {
			int v_length;
			DataInputStream ds;
			ByteArrayInputStream is;
			v_length = in.readUnsignedShort();
			if (v_length > 0) {
				byte[] buffer;
				buffer = new byte[v_length];
				in.readFully(buffer);
				is = new ByteArrayInputStream(buffer);
				ds = new DataInputStream(is);
				{
					header = null;
					header = new Record();
					header.read(ds);
				}
				ds.close();
				is.close();
			}
		}

		// read: entries
		f = ((flags & 2) != 0);
		if (f) {
			int count;
			// entries
			entries = null;
			count = in.readUnsignedShort();
			if (count > 0) {
				entries = new Entry[count];
				for (int i = 0; i < count; ++i) {
					int v_length;
					DataInputStream ds;
					ByteArrayInputStream is;
					v_length = in.readUnsignedShort();
					// An element of length 0 stays null in the array, so code iterating entries
					// must allow null slots.
					if (v_length > 0) {
						byte[] buffer;
						buffer = new byte[v_length];
						in.readFully(buffer);
						is = new ByteArrayInputStream(buffer);
						ds = new DataInputStream(is);
						{
							entries[i] = null;
							entries[i] = new Entry();
							entries[i].read(ds);
						}
						ds.close();
						is.close();
					}
				}
			}
		}

		// read: tags
		f = ((flags & 4) != 0);
		if (f) {
			int count;
			// tags
			tags = null;
			count = in.readUnsignedShort();
			if (count > 0) {
				tags = new Tag[count];
				for (int i = 0; i < count; ++i) {
					int v_length;
					DataInputStream ds;
					ByteArrayInputStream is;
					v_length = in.readUnsignedShort();
					if (v_length > 0) {
						byte[] buffer;
						buffer = new byte[v_length];
						in.readFully(buffer);
						is = new ByteArrayInputStream(buffer);
						// Each Tag reads from its own buffer, so even a short Tag.read leaves the
						// outer stream positioned at the next element's length.
						ds = new DataInputStream(is);
						{
							tags[i] = null;
							tags[i] = new Tag();
							tags[i].read(ds);
						}
						ds.close();
						is.close();
					}
				}
			}
		}

		// read: flag
		f = ((flags & 8) != 0);
		if (f) {
			// readBoolean consumes one byte and treats any nonzero value as true.
			flag = in.readBoolean();
		}

		// read: mode
		f = ((flags & 16) != 0);
		if (f) {
			mode = in.readByte();
		}

		// read: level
		f = ((flags & 32) != 0);
		if (f) {
			level = in.readByte();
		}
	}

	@Override
	public final void write(DataOutputStream out) throws IOException {
		boolean f;

		// write: flags
		out.writeByte(flags);

		// write: header
		f = ((flags & 1) != 0);
		if (f) {
			if (header == null) {
				out.writeShort(0);
			} else {
				ByteArrayOutputStream os;
				DataOutputStream ds;
				os = new ByteArrayOutputStream();
				ds = new DataOutputStream(os);
				header.write(ds);
				byte[] buffer = os.toByteArray();
				ds.close();
				os.close();
				out.writeShort(buffer.length);
				out.write(buffer);
			}
		}

		// write: entries
		f = ((flags & 2) != 0);
		if (f) {
			{
				int count;
				if (entries == null) {
					count = 0;
				} else {
					// The count is written with writeShort and read back as unsigned, so it spans
					// 0 to 65535.
					count = entries.length;
				}
				// write array length
				out.writeShort(count);
				for (int i = 0; i < count; ++i) {
					if (entries[i] == null) {
						out.writeShort(0);
					} else {
						ByteArrayOutputStream os;
						DataOutputStream ds;
						// The Entry is encoded into memory first because its byte length must be
						// written before its contents.
						os = new ByteArrayOutputStream();
						ds = new DataOutputStream(os);
						entries[i].write(ds);
						byte[] buffer = os.toByteArray();
						ds.close();
						os.close();
						out.writeShort(buffer.length);
						out.write(buffer);
					}
				}
			}
		}

		// write: tags
		f = ((flags & 4) != 0);
		if (f) {
			{
				int count;
				if (tags == null) {
					count = 0;
				} else {
					count = tags.length;
				}
				// write array length
				out.writeShort(count);
				for (int i = 0; i < count; ++i) {
					// A null Tag becomes length 0 and reads back as a null slot.
					if (tags[i] == null) {
						out.writeShort(0);
					} else {
						ByteArrayOutputStream os;
						DataOutputStream ds;
						os = new ByteArrayOutputStream();
						ds = new DataOutputStream(os);
						tags[i].write(ds);
						byte[] buffer = os.toByteArray();
						ds.close();
						os.close();
						out.writeShort(buffer.length);
						out.write(buffer);
					}
				}
			}
		}

		// write: flag
		f = ((flags & 8) != 0);
		if (f) {
			out.writeBoolean(flag);
		}

		// write: mode
		f = ((flags & 16) != 0);
		if (f) {
			out.writeByte(mode);
		}

		// write: level
		f = ((flags & 32) != 0);
		if (f) {
			out.writeByte(level);
		}
	}
}
