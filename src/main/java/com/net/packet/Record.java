/*
 * Decodes and encodes six simple values and a Metadata array, each gated by a bit of the leading
 * mask byte (1 code, 2 active, 4 visible, 8 weight, 16 rank, 32 label, 64 attributes). read and
 * write walk the bits in that order. The values are fixed-width except label. Each Metadata
 * element is an unsigned 16-bit length followed by its own encoding, read from a private buffer.
 */
package com.net.packet;

import app.io.PacketBody;
import com.app.protocol.Metadata;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Record implements PacketBody {
	/**
	 * setActive, setVisible and setRank do not touch this mask, so their values are written only
	 * if the mask already has the matching bit from an earlier read.
	 */
	private byte flags;
	private int code;
	private boolean active;
	private boolean visible;
	private int weight;
	private int rank;
	private String label;
	private Metadata[] attributes;

	public Record() {
		flags = 0;
	}

	public final int getCode() {
		return code;
	}

	public final boolean hasActive() {
		return (flags & 2) != 0;
	}

	public final boolean isActive() {
		return active;
	}

	public final void setActive(boolean value) {
		active = value;
	}

	public final boolean hasVisible() {
		return (flags & 4) != 0;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final void setVisible(boolean value) {
		visible = value;
	}

	public final int getWeight() {
		return weight;
	}

	public final boolean hasRank() {
		return (flags & 16) != 0;
	}

	public final int getRank() {
		return rank;
	}

	public final void setRank(int value) {
		rank = value;
	}

	public final String getLabel() {
		return label;
	}

	public final Metadata[] getAttributes() {
		return attributes;
	}

	@Override
	public final void read(DataInputStream in) throws IOException {
		boolean f;

		// read: flags
		flags = in.readByte();

		// read: code
		f = ((flags & 1) != 0);
		if (f) {
			code = in.readInt();
		}

		// read: active
		f = ((flags & 2) != 0);
		if (f) {
			active = in.readBoolean();
		}

		// read: visible
		f = ((flags & 4) != 0);
		if (f) {
			visible = in.readBoolean();
		}

		// read: weight
		f = ((flags & 8) != 0);
		if (f) {
			weight = in.readInt();
		}

		// read: rank
		f = ((flags & 16) != 0);
		if (f) {
			rank = in.readInt();
		}

		// read: label
		f = ((flags & 32) != 0);
		if (f) {
			label = in.readUTF();
		}

		// read: attributes
		f = ((flags & 64) != 0);
		if (f) {
			int count;
			// attributes
			attributes = null;
			count = in.readUnsignedShort();
			if (count > 0) {
				attributes = new Metadata[count];
				for (int i = 0; i < count; ++i) {
					int v_length;
					DataInputStream ds;
					ByteArrayInputStream is;
					v_length = in.readUnsignedShort();
					// A zero length leaves the slot null, matching the 0 written for a null
					// element.
					if (v_length > 0) {
						byte[] buffer;
						buffer = new byte[v_length];
						in.readFully(buffer);
						is = new ByteArrayInputStream(buffer);
						ds = new DataInputStream(is);
						{
							attributes[i] = null;
							attributes[i] = new Metadata();
							attributes[i].read(ds);
						}
						ds.close();
						is.close();
					}
				}
			}
		}
	}

	@Override
	public final void write(DataOutputStream out) throws IOException {
		boolean f;

		// write: flags
		out.writeByte(flags);

		// write: code
		f = ((flags & 1) != 0);
		if (f) {
			out.writeInt(code);
		}

		// write: active
		f = ((flags & 2) != 0);
		if (f) {
			out.writeBoolean(active);
		}

		// write: visible
		f = ((flags & 4) != 0);
		if (f) {
			out.writeBoolean(visible);
		}

		// write: weight
		f = ((flags & 8) != 0);
		if (f) {
			out.writeInt(weight);
		}

		// write: rank
		f = ((flags & 16) != 0);
		if (f) {
			out.writeInt(rank);
		}

		// write: label
		f = ((flags & 32) != 0);
		if (f) {
			// writeUTF stores a 2-byte length, then the modified UTF-8 bytes, so "ab" takes 4
			// bytes. A null label is sent as "" and reads back as an empty string.
			out.writeUTF(((label == null) ? ("") : (label)));
		}

		// write: attributes
		f = ((flags & 64) != 0);
		if (f) {
			{
				int count;
				// A null array is written as count 0.
				if (attributes == null) {
					count = 0;
				} else {
					count = attributes.length;
				}
				// write array length
				out.writeShort(count);
				for (int i = 0; i < count; ++i) {
					if (attributes[i] == null) {
						out.writeShort(0);
					} else {
						ByteArrayOutputStream os;
						DataOutputStream ds;
						// The Metadata is encoded into memory first because its byte length has to
						// be written ahead of it.
						os = new ByteArrayOutputStream();
						ds = new DataOutputStream(os);
						attributes[i].write(ds);
						byte[] buffer = os.toByteArray();
						ds.close();
						os.close();
						out.writeShort(buffer.length);
						out.write(buffer);
					}
				}
			}
		}
	}
}
