/*
 * Reads and writes a record guarded by an 8-bit presence mask: 0x1 ticks, 0x2 kind, 0x4 items, 0x8
 * entries, 0x10 timeout, in that wire order. Both list sections use the same framing: an unsigned
 * 16-bit count, then each element as a 16-bit length plus its own encoded bytes, with length 0
 * standing for a null element. The has methods test the same bits that read set, so callers should
 * check them before relying on a getter.
 */
package com.app.chunk;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class EntityRecord implements PacketBody {

	private int ticks;

	private byte kind;

	private Block[] entries;

	private ItemRecord[] items;

	private int timeout;

	/**
	 * Only read sets this mask, so a record built with the constructor writes just the mask byte
	 * 0.
	 */
	private byte presence;

	public EntityRecord() {
		this.presence = (byte) 0;
	}

	@Override
	public final void read(DataInputStream stream)
			throws IOException {

		// The byte is sign-extended, but each test masks a single low bit, so the sign has no
		// effect.
		this.presence = stream.readByte();
		if ((this.presence & 0x1) != 0) {
			this.ticks = stream.readInt();
		}
		if ((this.presence & 0x2) != 0) {
			this.kind = stream.readByte();
		}
		if ((this.presence & 0x4) != 0) {
			// Reset before reading so that a count of 0 leaves items null rather than a stale
			// array from an earlier read.
			this.items = null;

			int count = stream.readUnsignedShort();
			if (count > 0) {
				this.items = new ItemRecord[count];
				for (int k = 0; k < count; ++k) {
					int len = stream.readUnsignedShort();
					// A zero-length frame leaves items[k] null, matching the 0 that write emits
					// for a null element.
					if (len > 0) {
						byte[] buffer = new byte[len];
						stream.readFully(buffer);

						ByteArrayInputStream in = new ByteArrayInputStream(
								buffer);
						DataInputStream data = new DataInputStream(in);

						this.items[k] = null;
						this.items[k] = new ItemRecord();
						// ItemRecord reads from a stream over just this frame, so it cannot run
						// past it into the next element.
						this.items[k].read(data);
						data.close();
						in.close();
					}
				}
			}
		}
		if ((this.presence & 0x8) != 0) {
			// Same framing as items. For example, two entries that encode to 3 and 5 bytes appear
			// as count 2, then length 3 and three bytes, then length 5 and five bytes.
			this.entries = null;

			int count = stream.readUnsignedShort();
			if (count > 0) {
				this.entries = new Block[count];
				for (int k = 0; k < count; ++k) {
					int len = stream.readUnsignedShort();
					if (len > 0) {
						byte[] buffer = new byte[len];
						stream.readFully(buffer);

						ByteArrayInputStream in = new ByteArrayInputStream(
								buffer);
						DataInputStream data = new DataInputStream(in);

						this.entries[k] = null;
						this.entries[k] = new Block();
						this.entries[k].read(data);

						data.close();
						in.close();
					}
				}
			}
		}
		// Timeout is the last section, so the mask alone tells where the record ends.
		if ((this.presence & 0x10) != 0)
			this.timeout = stream.readInt();
	}

	@Override
	public final void write(DataOutputStream stream)
			throws IOException {

		stream.writeByte(this.presence);
		if ((this.presence & 0x1) != 0) {
			stream.writeInt(this.ticks);
		}
		if ((this.presence & 0x2) != 0) {
			stream.writeByte(this.kind);
		}
		if ((this.presence & 0x4) != 0) {
			// A null array goes out as count 0, which read turns back into null.
			int count = this.items == null ? 0 : this.items.length;
			stream.writeShort(count);
			for (int k = 0; k < count; ++k) {
				if (this.items[k] == null) {
					stream.writeShort(0);
					continue;
				}
				// The element is encoded into a buffer first because its byte length must be
				// written before its content.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				DataOutputStream data = new DataOutputStream(out);
				this.items[k].write(data);

				byte[] buffer = out.toByteArray();
				data.close();
				out.close();

				stream.writeShort(buffer.length);
				stream.write(buffer);
			}
		}
		if ((this.presence & 0x8) != 0) {
			int count = this.entries == null ? 0 : this.entries.length;
			stream.writeShort(count);
			for (int k = 0; k < count; ++k) {
				if (this.entries[k] == null) {
					stream.writeShort(0);
					continue;
				}

				ByteArrayOutputStream out = new ByteArrayOutputStream();
				DataOutputStream data = new DataOutputStream(out);
				this.entries[k].write(data);

				byte[] buffer = out.toByteArray();
				data.close();
				out.close();

				stream.writeShort(buffer.length);
				stream.write(buffer);
			}
		}
		if ((this.presence & 0x10) != 0)
			stream.writeInt(this.timeout);
	}

	/**
	 * A getter's value is meaningful only when the matching has method returns true. Otherwise it
	 * holds a default or a value from an earlier read.
	 */
	public final boolean hasTicks() {
		return (this.presence & 0x1) != 0;
	}

	public final int getTicks() {
		return this.ticks;
	}

	public final boolean hasKind() {
		return (this.presence & 0x2) != 0;
	}

	public final byte getKind() {
		return this.kind;
	}

	public final boolean hasItems() {
		return (this.presence & 0x4) != 0;
	}

	public final ItemRecord[] getItems() {
		return this.items;
	}

	public final boolean hasEntries() {
		return (this.presence & 0x8) != 0;
	}

	public final Block[] getEntries() {
		return this.entries;
	}

	public final boolean hasTimeout() {
		return (this.presence & 0x10) != 0;
	}

	public final int getTimeout() {
		return this.timeout;
	}
}
