/*
 * Encodes and decodes a record of nine optional fields, led by a 16-bit mask whose bits 1 through
 * 256 say which fields follow, in order. read replaces the mask from the stream and fills only the
 * flagged fields; write replays the same order from the stored mask. There are no setters or mask
 * accessors here, so the fields are filled only by read, and write re-emits what was read.
 */
package com.data.records;

import app.io.PacketBody;
import com.app.protocol.EntryItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SparseRecord implements PacketBody {
	private int version;
	private byte kind;
	private byte mode;
	private byte scope;
	private EntryItem[] parts;
	private String label;
	private short code;
	private byte level;
	private int[] values;
	private short presence = 0;

	public final int getVersion() {
		return version;
	}

	@Override
	public final void read(DataInputStream dataInputStream) throws IOException {
		// The mask is read as a signed short; the bits used here stop at 256, so the sign bit
		// plays no part.
		this.presence = dataInputStream.readShort();
		if ((this.presence & 1) != 0) {
			this.version = dataInputStream.readInt();
		}
		if ((this.presence & 2) != 0) {
			this.kind = dataInputStream.readByte();
		}
		if ((this.presence & 4) != 0) {
			this.mode = dataInputStream.readByte();
		}
		if ((this.presence & 8) != 0) {
			this.scope = dataInputStream.readByte();
		}
		// Each part is a length-prefixed nested record decoded from its own buffer. A zero length
		// leaves that slot null, and a count of 0 leaves parts null.
		if ((this.presence & 16) != 0) {
			int length;
			this.parts = null;
			int length2 = dataInputStream.readUnsignedShort();
			if (length2 > 0) {
				this.parts = new EntryItem[length2];
				for (length = 0; length < length2; ++length) {
					byte[] byArray;
					int n = dataInputStream.readUnsignedShort();
					if (n <= 0) continue;
					byArray = new byte[n];
					dataInputStream.readFully(byArray);
					ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byArray);
					DataInputStream dataInputStream2 = new DataInputStream(byteArrayInputStream);
					this.parts[length] = null;
					this.parts[length] = new EntryItem();
					this.parts[length].read(dataInputStream2);
					dataInputStream2.close();
					byteArrayInputStream.close();
				}
			}
		}
		if ((this.presence & 32) != 0) {
			this.label = dataInputStream.readUTF();
		}
		if ((this.presence & 64) != 0) {
			this.code = dataInputStream.readShort();
		}
		if ((this.presence & 128) != 0) {
			this.level = dataInputStream.readByte();
		}
		// The int array has no per-entry length, only a two-byte count followed by that many
		// four-byte ints, so a count of 3 takes 2 + 12 = 14 bytes.
		if ((this.presence & 256) != 0) {
			int length;
			this.values = null;
			int length3 = dataInputStream.readUnsignedShort();
			if (length3 > 0) {
				this.values = new int[length3];
				length = 0;
				while (length < length3) {
					this.values[length] = dataInputStream.readInt();
					++length;
				}
			}
		}
	}

	@Override
	public final void write(DataOutputStream dataOutputStream) throws IOException {
		dataOutputStream.writeShort(this.presence);
		if ((this.presence & 1) != 0) {
			dataOutputStream.writeInt(this.version);
		}
		if ((this.presence & 2) != 0) {
			dataOutputStream.writeByte(this.kind);
		}
		if ((this.presence & 4) != 0) {
			dataOutputStream.writeByte(this.mode);
		}
		if ((this.presence & 8) != 0) {
			dataOutputStream.writeByte(this.scope);
		}
		if ((this.presence & 16) != 0) {
			// A null parts array writes count 0, and null entries write length 0; read turns both
			// back into nulls.
			int n = this.parts == null ? 0 : this.parts.length;
			dataOutputStream.writeShort(n);
			for (int i = 0; i < n; ++i) {
				if (this.parts[i] == null) {
					dataOutputStream.writeShort(0);
					continue;
				}
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				DataOutputStream dataOutputStream2 = new DataOutputStream(byteArrayOutputStream);
				this.parts[i].write(dataOutputStream2);
				byte[] byArray = byteArrayOutputStream.toByteArray();
				dataOutputStream2.close();
				byteArrayOutputStream.close();
				dataOutputStream.writeShort(byArray.length);
				dataOutputStream.write(byArray);
			}
		}
		if ((this.presence & 32) != 0) {
			// A null label goes out as an empty string and comes back as "".
			dataOutputStream.writeUTF(this.label == null ? "" : this.label);
		}
		if ((this.presence & 64) != 0) {
			dataOutputStream.writeShort(this.code);
		}
		if ((this.presence & 128) != 0) {
			dataOutputStream.writeByte(this.level);
		}
		if ((this.presence & 256) != 0) {
			int n = this.values == null ? 0 : this.values.length;
			dataOutputStream.writeShort(n);
			int i = 0;
			while (i < n) {
				dataOutputStream.writeInt(this.values[i]);
				++i;
			}
		}
	}

	public final byte getKind() {
		return this.kind;
	}

	public final byte getMode() {
		return this.mode;
	}

	public final byte getScope() {
		return this.scope;
	}

	public final EntryItem[] getParts() {
		return this.parts;
	}

	public final String getLabel() {
		return this.label;
	}

	public final short getCode() {
		return this.code;
	}

	public final byte getLevel() {
		return this.level;
	}

	public final int[] getValues() {
		return this.values;
	}
}
