/*
 * Serializes a record whose fields are each guarded by one bit of a 16-bit presence mask, which is
 * written first. read fills only the fields whose bits are set, and write emits those same fields
 * in the same order, so the mask alone decides the wire layout. Nested SparseRecord children are
 * framed one by one: each is encoded into a temporary array and prefixed with its unsigned 16-bit
 * length, so the reader can give each child its own bounded stream. Only read replaces the mask.
 */
package com.app.chunk;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CompositeRecord implements PacketBody {

	private int code;

	private SparseRecord[] children;
	private int[] indexes;

	/**
	 * Bits: 0x1 code, 0x2 size, 0x4 title, 0x8 width, 0x10 height, 0x20 depth, 0x40 weight, 0x80
	 * children, 0x100 indexes. A clear bit keeps its field out of both read and write.
	 */
	private short presence;

	private int size;

	private String title;

	private int width;

	private int height;

	private int depth;

	private int weight;

	public CompositeRecord() {
		this.presence = (short) 0;
	}

	public final int getCode() {
		return this.code;
	}

	@Override
	public final void read(DataInputStream stream)
			throws IOException {

		// The whole mask is replaced, so a field whose bit is now clear keeps whatever value it
		// held before this call rather than being reset.
		this.presence = stream.readShort();
		if ((this.presence & 0x1) != 0) {
			this.code = stream.readInt();
		}
		if ((this.presence & 0x2) != 0) {
			this.size = stream.readInt();
		}
		if ((this.presence & 0x4) != 0) {
			this.title = stream.readUTF();
		}
		if ((this.presence & 0x8) != 0) {
			this.width = stream.readInt();
		}
		if ((this.presence & 0x10) != 0) {
			this.height = stream.readInt();
		}
		if ((this.presence & 0x20) != 0) {
			this.depth = stream.readInt();
		}
		if ((this.presence & 0x40) != 0) {
			this.weight = stream.readInt();
		}
		if ((this.presence & 0x80) != 0) {
			this.children = null;

			// A count of 0 leaves children null instead of an empty array, and write sends a null
			// array back out as a count of 0.
			int count = stream.readUnsignedShort();
			if (count > 0) {
				this.children = new SparseRecord[count];

				for (int k = 0; k < count; ++k) {
					// A zero length leaves this slot null, and write emits 0 for a null slot, so
					// the gap survives a round trip.
					int len = stream.readUnsignedShort();

					if (len > 0) {
						byte[] buffer = new byte[len];
						// readFully throws EOFException if the outer stream ends before len bytes.
						// The outer position always moves past the whole frame, even if the child
						// reads fewer bytes.
						stream.readFully(buffer);

						ByteArrayInputStream in = new ByteArrayInputStream(
								buffer);
						DataInputStream data = new DataInputStream(in);

						this.children[k] = null;
						this.children[k] = new SparseRecord();
						this.children[k].read(data);

						data.close();
						in.close();
					}
				}
			}
		}
		if ((this.presence & 0x100) != 0) {
			this.indexes = null;

			int count = stream.readUnsignedShort();
			// This early return ends read. That only works because indexes is the final section,
			// so a new field must not be placed after it.
			if (count <= 0) {
				return;
			}
			this.indexes = new int[count];

			for (int k = 0; k < count; ++k) {
				this.indexes[k] = stream.readInt();
			}
		}
	}

	@Override
	public final void write(DataOutputStream stream)
			throws IOException {

		stream.writeShort(this.presence);
		if ((this.presence & 0x1) != 0) {
			stream.writeInt(this.code);
		}
		if ((this.presence & 0x2) != 0) {
			stream.writeInt(this.size);
		}
		if ((this.presence & 0x4) != 0) {
			// A null title is written as an empty string, so it reads back as "" rather than null.
			stream.writeUTF(this.title == null ? "" : this.title);
		}
		if ((this.presence & 0x8) != 0) {
			stream.writeInt(this.width);
		}
		if ((this.presence & 0x10) != 0) {
			stream.writeInt(this.height);
		}
		if ((this.presence & 0x20) != 0) {
			stream.writeInt(this.depth);
		}
		if ((this.presence & 0x40) != 0) {
			stream.writeInt(this.weight);
		}
		if ((this.presence & 0x80) != 0) {
			int count = this.children == null ? 0 : this.children.length;
			// The count goes out as two bytes and is read back unsigned, giving a range of 0 to
			// 65535.
			stream.writeShort(count);

			for (int k = 0; k < count; ++k) {
				if (this.children[k] == null) {
					stream.writeShort(0);
					continue;
				}
				// Each child is encoded into its own buffer first because its length prefix must
				// come before its bytes. For example, a child with mask 0x1 encodes to 2 bytes
				// (mask and mode), so it is written as length 2 followed by those 2 bytes.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				DataOutputStream data = new DataOutputStream(out);
				this.children[k].write(data);

				byte[] buffer = out.toByteArray();
				data.close();
				out.close();

				stream.writeShort(buffer.length);
				stream.write(buffer);
			}
		}
		if ((this.presence & 0x100) != 0) {
			int count = this.indexes == null ? 0 : this.indexes.length;
			stream.writeShort(count);

			for (int k = 0; k < count; ++k)
				stream.writeInt(this.indexes[k]);
		}
	}

	/**
	 * Only the value is zeroed. The 0x1 bit stays set, so write still emits the code, now as 0.
	 */
	public final void clearCode() {
		this.code = 0;
	}

	public final int getSize() {
		return this.size;
	}

	public final String getTitle() {
		return this.title;
	}

	public final int getWidth() {
		return this.width;
	}

	public final int getHeight() {
		return this.height;
	}

	public final int getDepth() {
		return this.depth;
	}

	public final int getWeight() {
		return this.weight;
	}

	public final SparseRecord[] getChildren() {
		return this.children;
	}

	public final int[] getIndexes() {
		return this.indexes;
	}
}
