/*
 * Holds an entity record and converts it to and from a binary stream behind a 16-bit presence mask
 * saying which of ten fields follow. read takes the mask first, then each flagged field in bit
 * order; write emits the same mask and fields in the same order, so the two mirror each other.
 * Setters change only values and never the mask, which is set only by read, so a fresh instance
 * writes just a zero mask. Each part is nested as a length-prefixed block parsed by ResourceEntry
 * itself.
 */
package com.app.part;

import app.io.PacketBody;
import com.app.resource.ResourceEntry;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Entity implements PacketBody {
	private int id;
	private String name;
	private String title;
	private String[] tags;
	private short weight;
	private byte kind;
	private byte[] data;
	private short[] indices;
	private int version;
	private ResourceEntry[] parts;

	// Bit mask of the fields that are serialized
	private short flags = 0;

	public final int getId() {
		return this.id;
	}

	public final void setKind(final byte value) {
		this.kind = value;
		return;
	}

	@Override
	public final void read(final DataInputStream in) throws IOException {
		ByteArrayInputStream bais;
		DataInputStream dis;
		byte[] rawTotal;
		int numRespones;

		// Fields whose bit is clear are not read and keep whatever value they held before this
		// call.
		this.flags = in.readShort();

		if ((this.flags & (1 << 0)) != 0) {
			this.id = in.readInt();
		}

		if ((this.flags & (1 << 1)) != 0) {
			this.name = in.readUTF();
		}

		if ((this.flags & (1 << 2)) != 0) {
			this.title = in.readUTF();
		}

		if ((this.flags & (1 << 3)) != 0) {
			// Cleared first so a zero count leaves tags null rather than an earlier array; counts
			// range from 0 to 65535.
			this.tags = null;

			numRespones = in.readUnsignedShort();
			if (numRespones > 0) {
				this.tags = new String[numRespones];

				for (int i = 0; i < numRespones; i++) {
					this.tags[i] = in.readUTF();
				}
			}
		}

		if ((this.flags & (1 << 4)) != 0) {
			this.weight = in.readShort();
		}

		if ((this.flags & (1 << 5)) != 0) {
			this.kind = in.readByte();
		}

		if ((this.flags & (1 << 6)) != 0) {
			this.data = null;

			numRespones = in.readUnsignedShort();
			if (numRespones > 0) {
				this.data = new byte[numRespones];

				for (int i = 0; i < numRespones; i++) {
					this.data[i] = in.readByte();
				}
			}
		}

		if ((this.flags & (1 << 7)) != 0) {
			this.indices = null;

			numRespones = in.readUnsignedShort();
			if (numRespones > 0) {
				this.indices = new short[numRespones];

				for (int i = 0; i < numRespones; i++) {
					this.indices[i] = in.readShort();
				}
			}
		}

		if ((this.flags & (1 << 8)) != 0) {
			this.version = in.readInt();
		}

		if ((this.flags & (1 << 9)) != 0) {
			this.parts = null;

			numRespones = in.readUnsignedShort();
			if (numRespones > 0) {
				this.parts = new ResourceEntry[numRespones];

				for (int i = 0; i < numRespones; i++) {
					// Each part is prefixed by its byte length; a length of 0 stands for a null
					// element and leaves that slot null.
					rawTotal = new byte[in.readUnsignedShort()];
					if (rawTotal.length > 0) {
						in.readFully(rawTotal);
						// Parsing from a stream over exactly these bytes keeps the outer stream
						// aligned even if ResourceEntry reads fewer bytes than were sent.
						bais = new ByteArrayInputStream(rawTotal);
						dis = new DataInputStream(bais);

						this.parts[i] = null;
						this.parts[i] = new ResourceEntry();

						this.parts[i].read(dis);

						dis.close();
						bais.close();
					}
				}
			}
		}

		return;
	}

	@Override
	public final void write(final DataOutputStream out) throws IOException {
		ByteArrayOutputStream baos;
		DataOutputStream dos;
		byte[] rawTotal;
		int numRespones;

		// For example, a mask of 3 writes the short 3, a 4-byte id and the name as writeUTF's
		// 2-byte length plus its bytes, so the name "ab" gives 2+4+4 = 10 bytes.
		out.writeShort(this.flags);

		if ((this.flags & (1 << 0)) != 0) {
			out.writeInt(this.id);
		}

		if ((this.flags & (1 << 1)) != 0) {
			// A null string is written as empty, so it reads back as "" and not null.
			out.writeUTF((this.name == null) ? "" : this.name);
		}

		if ((this.flags & (1 << 2)) != 0) {
			out.writeUTF((this.title == null) ? "" : this.title);
		}

		if ((this.flags & (1 << 3)) != 0) {
			numRespones = (this.tags == null) ? 0 : this.tags.length;
			// The count goes out as 16 bits, so an array must hold at most 65535 entries to read
			// back with the same count; a null array is written as count 0.
			out.writeShort(numRespones);

			for (int i = 0; i < numRespones; i++) {
				out.writeUTF((this.tags[i] == null) ? "" : this.tags[i]);
			}
		}

		if ((this.flags & (1 << 4)) != 0) {
			out.writeShort(this.weight);
		}

		if ((this.flags & (1 << 5)) != 0) {
			out.writeByte(this.kind);
		}

		if ((this.flags & (1 << 6)) != 0) {
			numRespones = (this.data == null) ? 0 : this.data.length;
			out.writeShort(numRespones);

			for (int i = 0; i < numRespones; i++) {
				out.writeByte(this.data[i]);
			}
		}

		if ((this.flags & (1 << 7)) != 0) {
			numRespones = (this.indices == null) ? 0 : this.indices.length;
			out.writeShort(numRespones);

			for (int i = 0; i < numRespones; i++) {
				out.writeShort(this.indices[i]);
			}
		}

		if ((this.flags & (1 << 8)) != 0) {
			out.writeInt(this.version);
		}

		if ((this.flags & (1 << 9)) != 0) {
			numRespones = (this.parts == null) ? 0 : this.parts.length;
			out.writeShort(numRespones);

			for (int i = 0; i < numRespones; i++) {
				if (this.parts[i] == null) {
					out.writeShort(0);
				} else {
					// The part is written into a buffer first because its byte length must precede
					// its bytes.
					baos = new ByteArrayOutputStream();
					dos = new DataOutputStream(baos);

					this.parts[i].write(dos);

					rawTotal = baos.toByteArray();

					dos.close();
					baos.close();

					out.writeShort(rawTotal.length);

					out.write(rawTotal);
				}
			}
		}

		return;
	}

	public final void setTitle(final String text) {
		this.title = text;
		return;
	}

	public final void setData(final byte[] structureBytes) {
		this.data = structureBytes;
		return;
	}

	public final void setTags(final String[] tagTexts) {
		this.tags = tagTexts;
		return;
	}

	public final void setIndices(final short[] indexArrays) {
		this.indices = indexArrays;
		return;
	}

	public final String getName() {
		return this.name;
	}

	/**
	 * Reports the mask bit from the last read, not whether the field holds a value.
	 */
	public final boolean hasTitle() {
		return ((this.flags & (1 << 2)) != 0);
	}

	public final String getTitle() {
		return this.title;
	}

	public final boolean hasTags() {
		return ((this.flags & (1 << 3)) != 0);
	}

	/**
	 * Returns the stored array itself, so changes made by the caller are seen by a later write.
	 */
	public final String[] getTags() {
		return this.tags;
	}

	public final short getWeight() {
		return this.weight;
	}

	public final boolean hasKind() {
		return ((this.flags & (1 << 5)) != 0);
	}

	public final byte getKind() {
		return this.kind;
	}

	public final boolean hasData() {
		return ((this.flags & (1 << 6)) != 0);
	}

	public final byte[] getData() {
		return this.data;
	}

	public final boolean hasIndices() {
		return ((this.flags & (1 << 7)) != 0);
	}

	public final short[] getIndices() {
		return this.indices;
	}

	public final int getVersion() {
		return this.version;
	}

	public final ResourceEntry[] getParts() {
		return this.parts;
	}
}
