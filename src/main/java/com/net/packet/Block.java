/*
 * Carries up to seven optional values behind a one-byte presence mask and converts them to and
 * from Data streams. read and write visit the fields in the same bit order (1 key, 2 kind, 4
 * title, 8 total, 16 children, 32 extras, 64 note), and a field crosses the wire only when its bit
 * is set. The two Record arrays go out as an unsigned 16-bit count, then one length-prefixed blob
 * per element, each decoded from its own buffer.
 */
package com.net.packet;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Block implements PacketBody {
	/**
	 * The setters leave this mask untouched, so a value set without its bit is neither written nor
	 * read. Apart from read, which replaces the whole mask, markKindPresent is the only way here
	 * to set a bit.
	 */
	private byte flags;
	private int key;
	private short kind;
	private String title;
	private int total;
	private Record[] children;
	private Record[] extras;
	private String note;

	public Block() {
		flags = 0;
	}

	public final boolean hasKind() {
		return (flags & 2) != 0;
	}

	public final short getKind() {
		return kind;
	}

	public final void setKind(short value) {
		kind = value;
	}

	// marks the kind field as present so that it is serialized
	public final void markKindPresent() {
		flags |= 2;
	}

	public final boolean hasTitle() {
		return (flags & 4) != 0;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String value) {
		title = value;
	}

	public final boolean hasTotal() {
		return (flags & 8) != 0;
	}

	public final int getTotal() {
		return total;
	}

	public final void setTotal(int value) {
		total = value;
	}

	public final boolean hasChildren() {
		return (flags & 16) != 0;
	}

	public final Record[] getChildren() {
		return children;
	}

	public final boolean hasExtras() {
		return (flags & 32) != 0;
	}

	public final Record[] getExtras() {
		return extras;
	}

	public final boolean hasNote() {
		return (flags & 64) != 0;
	}

	public final String getNote() {
		return note;
	}

	public final void setNote(String value) {
		note = value;
	}

	@Override
	public final void read(DataInputStream in) throws IOException {
		boolean f;

		// read: flags
		flags = in.readByte();

		// read: key
		f = ((flags & 1) != 0);
		if (f) {
			key = in.readInt();
		}

		// read: kind
		f = ((flags & 2) != 0);
		if (f) {
			kind = in.readShort();
		}

		// read: title
		f = ((flags & 4) != 0);
		if (f) {
			title = in.readUTF();
		}

		// read: total
		f = ((flags & 8) != 0);
		if (f) {
			total = in.readInt();
		}

		// read: children
		f = ((flags & 16) != 0);
		if (f) {
			int count;
			// children
			children = null;
			count = in.readUnsignedShort();
			if (count > 0) {
				children = new Record[count];
				for (int i = 0; i < count; ++i) {
					int v_length;
					DataInputStream ds;
					ByteArrayInputStream is;
					// A length of 0 leaves this slot null, mirroring the 0 that write emits for a
					// null element.
					v_length = in.readUnsignedShort();
					if (v_length > 0) {
						byte[] buffer;
						buffer = new byte[v_length];
						in.readFully(buffer);
						is = new ByteArrayInputStream(buffer);
						// Decoding from a private buffer limits the Record to exactly v_length
						// bytes, which keeps the outer stream aligned for the next element.
						ds = new DataInputStream(is);
						{
							children[i] = null;
							children[i] = new Record();
							children[i].read(ds);
						}
						ds.close();
						is.close();
					}
				}
			}
		}

		// read: extras
		f = ((flags & 32) != 0);
		if (f) {
			int count;
			// extras
			extras = null;
			count = in.readUnsignedShort();
			if (count > 0) {
				extras = new Record[count];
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
						ds = new DataInputStream(is);
						{
							extras[i] = null;
							extras[i] = new Record();
							extras[i].read(ds);
						}
						ds.close();
						is.close();
					}
				}
			}
		}

		// read: note
		f = ((flags & 64) != 0);
		if (f) {
			note = in.readUTF();
		}
	}

	@Override
	public final void write(DataOutputStream out) throws IOException {
		boolean f;

		// write: flags
		out.writeByte(flags);

		// write: key
		f = ((flags & 1) != 0);
		if (f) {
			out.writeInt(key);
		}

		// write: kind
		f = ((flags & 2) != 0);
		if (f) {
			out.writeShort(kind);
		}

		// write: title
		f = ((flags & 4) != 0);
		if (f) {
			// A null title goes out as an empty string and so reads back as "" rather than null.
			out.writeUTF(((title == null) ? ("") : (title)));
		}

		// write: total
		f = ((flags & 8) != 0);
		if (f) {
			out.writeInt(total);
		}

		// write: children
		f = ((flags & 16) != 0);
		if (f) {
			{
				int count;
				// A null array is sent as count 0, which read turns back into null.
				if (children == null) {
					count = 0;
				} else {
					count = children.length;
				}
				// write array length
				out.writeShort(count);
				for (int i = 0; i < count; ++i) {
					if (children[i] == null) {
						out.writeShort(0);
					} else {
						ByteArrayOutputStream os;
						DataOutputStream ds;
						// The child is buffered first because its length must come before its
						// bytes. For example, a child Record with only bit 1 set yields 5 bytes,
						// sent as 00 05 followed by those bytes.
						os = new ByteArrayOutputStream();
						ds = new DataOutputStream(os);
						children[i].write(ds);
						byte[] buffer = os.toByteArray();
						ds.close();
						os.close();
						out.writeShort(buffer.length);
						out.write(buffer);
					}
				}
			}
		}

		// write: extras
		f = ((flags & 32) != 0);
		if (f) {
			{
				int count;
				if (extras == null) {
					count = 0;
				} else {
					count = extras.length;
				}
				// write array length
				out.writeShort(count);
				for (int i = 0; i < count; ++i) {
					if (extras[i] == null) {
						out.writeShort(0);
					} else {
						ByteArrayOutputStream os;
						DataOutputStream ds;
						os = new ByteArrayOutputStream();
						ds = new DataOutputStream(os);
						extras[i].write(ds);
						byte[] buffer = os.toByteArray();
						ds.close();
						os.close();
						out.writeShort(buffer.length);
						out.write(buffer);
					}
				}
			}
		}

		// write: note
		f = ((flags & 64) != 0);
		if (f) {
			out.writeUTF(((note == null) ? ("") : (note)));
		}
	}

	public final void markKind() { markKindPresent(); }
}
