/*
 * Holds one scene object and converts it to and from a stream, led by a 16-bit presence mask whose
 * bits 0 to 12 select which fields follow, in bit order. Plain numbers and the label are written
 * inline. Shape, material and each child block are written into a buffer, sent behind a 16-bit
 * byte length, and read back from a sub-stream bounded by that length. Setters change only values;
 * a field reaches the output only when its bit is set, either by a prior read or through
 * addPresentFlags, and clearPresentMask or reset drop every bit but keep the values.
 */
package com.app.part;

import app.io.PacketBody;
import com.data.option.OptionalData;
import com.app.protocol.RecordArray;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SceneObject implements PacketBody {
	private int id;
	private int parentId;
	private short kind;
	private int depth;
	private byte level;
	private byte mode;
	private OptionalData shape;
	private RecordArray material;
	private ConfigBlock[] children;
	private String label;
	private int startTime;
	private int endTime;
	private boolean visible = false;

	// Bit mask of the fields that are serialized
	private short presentMask = 0;

	public final int getId() {
		return this.id;
	}

	public final void setLevel(final byte value) {
		this.level = value;
		return;
	}

	public final void setId(final int value) {
		this.id = value;
		return;
	}

	@Override
	public final void read(final DataInputStream in) throws IOException {
		ByteArrayInputStream bais;
		DataInputStream dis;
		byte[] rawTotal;
		int numRespones;

		// Fields whose bit is clear are left as they were before this call.
		this.presentMask = in.readShort();

		if ((this.presentMask & (1 << 0)) != 0) {
			this.id = in.readInt();
		}

		if ((this.presentMask & (1 << 1)) != 0) {
			this.parentId = in.readInt();
		}

		if ((this.presentMask & (1 << 2)) != 0) {
			this.kind = in.readShort();
		}

		if ((this.presentMask & (1 << 3)) != 0) {
			this.depth = in.readInt();
		}

		if ((this.presentMask & (1 << 4)) != 0) {
			this.level = in.readByte();
		}

		if ((this.presentMask & (1 << 5)) != 0) {
			this.mode = in.readByte();
		}

		if ((this.presentMask & (1 << 6)) != 0) {
			// A zero length skips the block and leaves any earlier shape in place, unlike the
			// child list, which is reset to null first.
			rawTotal = new byte[in.readUnsignedShort()];
			if (rawTotal.length > 0) {
				in.readFully(rawTotal);
				bais = new ByteArrayInputStream(rawTotal);
				// Reading from a stream bounded to these bytes keeps the outer stream aligned
				// whatever OptionalData consumes.
				dis = new DataInputStream(bais);

				this.shape = null;
				this.shape = new OptionalData();

				this.shape.read(dis);

				dis.close();
				bais.close();
			}
		}

		if ((this.presentMask & (1 << 7)) != 0) {
			rawTotal = new byte[in.readUnsignedShort()];

			if (rawTotal.length > 0) {
				in.readFully(rawTotal);
				bais = new ByteArrayInputStream(rawTotal);
				dis = new DataInputStream(bais);

				this.material = null;
				this.material = new RecordArray();
				this.material.read(dis);

				dis.close();
				bais.close();
			}
		}

		if ((this.presentMask & (1 << 8)) != 0) {
			// Reset so a zero count gives null; each child with length 0 stays null, matching how
			// write encodes null children.
			this.children = null;

			numRespones = in.readUnsignedShort();
			if (numRespones > 0) {
				this.children = new ConfigBlock[numRespones];

				for (int i = 0; i < numRespones; i++) {
					rawTotal = new byte[in.readUnsignedShort()];

					if (rawTotal.length > 0) {
						in.readFully(rawTotal);
						bais = new ByteArrayInputStream(rawTotal);
						dis = new DataInputStream(bais);

						this.children[i] = null;
						this.children[i] = new ConfigBlock();

						this.children[i].read(dis);

						dis.close();
						bais.close();
					}
				}
			}
		}

		if ((this.presentMask & (1 << 9)) != 0) {
			this.label = in.readUTF();
		}

		if ((this.presentMask & (1 << 10)) != 0) {
			this.startTime = in.readInt();
		}

		if ((this.presentMask & (1 << 11)) != 0) {
			this.endTime = in.readInt();
		}

		if ((this.presentMask & (1 << 12)) != 0) {
			this.visible = in.readBoolean();
		}

		return;
	}

	@Override
	public final void write(final DataOutputStream out) throws IOException {
		ByteArrayOutputStream baos;
		DataOutputStream dos;
		byte[] rawTotal;
		int numRespones;

		// For example, a mask of 0x0401 (bits 0 and 10) writes 2 + 4 + 4 = 10 bytes: the mask, the
		// id and startTime.
		out.writeShort(this.presentMask);

		if ((this.presentMask & (1 << 0)) != 0) {
			out.writeInt(this.id);
		}

		if ((this.presentMask & (1 << 1)) != 0) {
			out.writeInt(this.parentId);
		}

		if ((this.presentMask & (1 << 2)) != 0) {
			out.writeShort(this.kind);
		}

		if ((this.presentMask & (1 << 3)) != 0) {
			out.writeInt(this.depth);
		}

		if ((this.presentMask & (1 << 4)) != 0) {
			out.writeByte(this.level);
		}

		if ((this.presentMask & (1 << 5)) != 0) {
			out.writeByte(this.mode);
		}

		if ((this.presentMask & (1 << 6)) != 0) {
			// A null shape is sent as length 0, which read treats as absent.
			if (this.shape == null) {
				out.writeShort(0);
			} else {
				// Buffered first because the length prefix must come before the bytes and must fit
				// in 0 to 65535.
				baos = new ByteArrayOutputStream();
				dos = new DataOutputStream(baos);

				shape.write(dos);

				rawTotal = baos.toByteArray();

				dos.close();
				baos.close();

				out.writeShort(rawTotal.length);

				out.write(rawTotal);
			}
		}

		if ((this.presentMask & (1 << 7)) != 0) {
			if (this.material == null) {
				out.writeShort(0);
			} else {
				baos = new ByteArrayOutputStream();
				dos = new DataOutputStream(baos);

				material.write(dos);

				rawTotal = baos.toByteArray();

				dos.close();
				baos.close();

				out.writeShort(rawTotal.length);

				out.write(rawTotal);
			}
		}

		if ((this.presentMask & (1 << 8)) != 0) {
			numRespones = (this.children == null) ? 0 : this.children.length;
			out.writeShort(numRespones);

			for (int i = 0; i < numRespones; i++) {
				if (this.children[i] == null) {
					out.writeShort(0);
				} else {
					baos = new ByteArrayOutputStream();
					dos = new DataOutputStream(baos);

					this.children[i].write(dos);

					rawTotal = baos.toByteArray();

					dos.close();
					baos.close();

					out.writeShort(rawTotal.length);

					out.write(rawTotal);
				}
			}
		}

		// A null label goes out as an empty string, so it reads back as "".
		if ((this.presentMask & (1 << 9)) != 0) {
			out.writeUTF(this.label == null ? "" : this.label);
		}

		if ((this.presentMask & (1 << 10)) != 0) {
			out.writeInt(this.startTime);
		}

		if ((this.presentMask & (1 << 11)) != 0) {
			out.writeInt(this.endTime);
		}

		if ((this.presentMask & (1 << 12)) != 0) {
			out.writeBoolean(this.visible);
		}

		return;
	}

	public final void setKind(final short value) {
		this.kind = value;
		return;
	}

	public final void setMode(final byte value) {
		this.mode = value;
		return;
	}

	public final void setParentId(final int value) {
		this.parentId = value;
		return;
	}

	/**
	 * Reflects the mask only; getParentId still returns the stored value, 0 if never set, when
	 * this is false.
	 */
	public final boolean hasParentId() {
		return ((this.presentMask & (1 << 1)) != 0);
	}

	public final int getParentId() {
		return this.parentId;
	}

	public final void setDepth(final int value) {
		this.depth = value;
		return;
	}

	public final void setStartTime(final int value) {
		this.startTime = value;
		return;
	}

	public final boolean hasKind() {
		return ((this.presentMask & (1 << 2)) != 0);
	}

	public final short getKind() {
		return this.kind;
	}

	public final void setEndTime(final int value) {
		this.endTime = value;
		return;
	}

	/**
	 * ORs bits into the mask without clearing any; the int is narrowed to the short mask, so only
	 * bits 0 to 15 take effect. Adding 0x0001 | 0x0004 makes id and kind part of the next write.
	 */
	public final void addPresentFlags(final int presentFlags) {
		this.presentMask |= presentFlags;
		return;
	}

	public final boolean hasDepth() {
		return ((this.presentMask & (1 << 3)) != 0);
	}

	public final int getDepth() {
		return this.depth;
	}

	public final byte getLevel() {
		return this.level;
	}

	public final boolean hasMode() {
		return ((this.presentMask & (1 << 5)) != 0);
	}

	public final byte getMode() {
		return this.mode;
	}

	public final RecordArray getMaterial() {
		return this.material;
	}

	public final boolean hasChildren() {
		return ((this.presentMask & (1 << 8)) != 0);
	}

	public final ConfigBlock[] getChildren() {
		return this.children;
	}

	public final String getLabel() {
		return this.label;
	}

	public final boolean hasStartTime() {
		return ((this.presentMask & (1 << 10)) != 0);
	}

	public final int getStartTime() {
		return this.startTime;
	}

	public final boolean hasEndTime() {
		return ((this.presentMask & (1 << 11)) != 0);
	}

	public final int getEndTime() {
		return this.endTime;
	}

	public final boolean hasVisible() {
		return ((this.presentMask & (1 << 12)) != 0);
	}

	public final boolean isVisible() {
		return this.visible;
	}

	public final void setVisible(final boolean flag) {
		this.visible = flag;
		return;
	}

	public final void clearPresentMask() {
		this.presentMask = 0;
	}

	/**
	 * Returns the start-time value, governed by bit 10.
	 */
	public final int getTemplateId() { return startTime; }
	public final byte getStrengthLevel() { return level; }
	/**
	 * Returns the id value, governed by bit 0.
	 */
	public final int getCount() { return id; }
	public final short getAmount() { return kind; }
	/**
	 * Clears the mask only; field values remain and are written again once their bits are added.
	 */
	public final void reset() { clearPresentMask(); }
}
