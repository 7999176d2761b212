/*
 * Holds one page's metadata and moves it to and from a stream as a 16-bit presence mask, followed
 * only by the fields whose bits are set. The fields run in a fixed order from bit 0x0001 to bit
 * 0x1000. read and write test the same bits in the same order, which is what lets a written record
 * parse back. In this class presence starts at 0 and only read assigns it, so a fresh instance
 * writes just the two mask bytes. Getters return the last values read, or Java defaults for fields
 * whose bits were clear.
 */
package com.zalratec.book;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PageInfo implements PacketBody {
	
	// bit mask of the fields present in the stream
	private short presence = 0;
	private int revision;
	private String title;
	private int count;
	private byte kind;
	private short level;
	private boolean hidden;
	private boolean locked;
	private int[] pageIds;
	private short[] tags;
	private short width;
	private short height;
	private int timestamp;
	private int duration;

	@Override
	public final void read(DataInputStream dataInputStream)
			throws IOException {

		// Example: mask 0x0081 with three page ids takes 2 mask bytes, 4 for revision, a 2-byte
		// count and 12 bytes of ids, 20 bytes in all.
		this.presence = dataInputStream.readShort();

		if ((this.presence & 0x0001) != 0) {
			this.revision = dataInputStream.readInt();
		}

		if ((this.presence & 0x0002) != 0) {
			// readUTF expects the 2-byte length plus modified UTF-8 form that writeUTF produces,
			// so a title is limited to 65535 encoded bytes.
			this.title = dataInputStream.readUTF();
		}

		if ((this.presence & 0x0004) != 0) {
			this.count = dataInputStream.readInt();
		}

		if ((this.presence & 0x0008) != 0) {
			this.kind = dataInputStream.readByte();
		}

		if ((this.presence & 0x0010) != 0) {
			this.level = dataInputStream.readShort();
		}

		if ((this.presence & 0x0020) != 0) {
			this.hidden = dataInputStream.readBoolean();
		}

		if ((this.presence & 0x0040) != 0) {
			this.locked = dataInputStream.readBoolean();
		}

		// A clear bit leaves the previous array in place; a set bit with count 0 yields null, not
		// an empty array.
		if ((this.presence & 0x0080) != 0) {

			this.pageIds = null;

			final int pageIdsSize = dataInputStream.readUnsignedShort();

			if (pageIdsSize > 0) {
				this.pageIds = new int[pageIdsSize];

				for (int i = 0; i < pageIdsSize; i++) {
					this.pageIds[i] = dataInputStream.readInt();
				}

			}
		}

		if ((this.presence & 0x0100) != 0) {

			this.tags = null;

			final int tagsSize = dataInputStream.readUnsignedShort();

			if (tagsSize > 0) {
				this.tags = new short[tagsSize];

				for (int i = 0; i < tagsSize; i++) {
					this.tags[i] = dataInputStream.readShort();
				}

			}
		}

		if ((this.presence & 0x0200) != 0) {
			this.width = dataInputStream.readShort();
		}

		if ((this.presence & 0x0400) != 0) {
			this.height = dataInputStream.readShort();
		}

		if ((this.presence & 0x0800) != 0) {
			this.timestamp = dataInputStream.readInt();
		}

		if ((this.presence & 0x1000) != 0) {
			this.duration = dataInputStream.readInt();
		}

	}

	@Override
	public final void write(DataOutputStream dataOutputStream)
			throws IOException {

		dataOutputStream.writeShort(this.presence);

		if ((this.presence & 0x0001) != 0) {
			dataOutputStream.writeInt(this.revision);
		}

		if ((this.presence & 0x0002) != 0) {
			// A null title is written as an empty string, so it reads back as an empty string
			// rather than null.
			if (this.title == null) {
				dataOutputStream.writeUTF("");

			} else {
				dataOutputStream.writeUTF(this.title);
			}

		}

		if ((this.presence & 0x0004) != 0) {
			dataOutputStream.writeInt(this.count);
		}

		if ((this.presence & 0x0008) != 0) {
			dataOutputStream.writeByte(this.kind);
		}

		if ((this.presence & 0x0010) != 0) {
			dataOutputStream.writeShort(this.level);
		}

		if ((this.presence & 0x0020) != 0) {
			dataOutputStream.writeBoolean(this.hidden);
		}

		if ((this.presence & 0x0040) != 0) {
			dataOutputStream.writeBoolean(this.locked);
		}

		if ((this.presence & 0x0080) != 0) {
			int pageIdsSize;

			// Null and empty arrays both encode as count 0. The count is read back unsigned, so
			// only arrays of up to 65535 entries survive a round trip; the same holds for tags
			// below.
			if (this.pageIds == null) {
				pageIdsSize = 0;

			} else {
				pageIdsSize = pageIds.length;
			}

			dataOutputStream.writeShort(pageIdsSize);

			for (int i = 0; i < pageIdsSize; i++) {
				dataOutputStream.writeInt(this.pageIds[i]);
			}

		}

		if ((this.presence & 0x0100) != 0) {
			int tagsSize;

			if (this.tags == null) {
				tagsSize = 0;

			} else {
				tagsSize = this.tags.length;
			}

			dataOutputStream.writeShort(tagsSize);

			for (int i = 0; i < tagsSize; i++) {
				dataOutputStream.writeShort(this.tags[i]);
			}

		}

		if ((this.presence & 0x0200) != 0) {
			dataOutputStream.writeShort(this.width);
		}

		if ((this.presence & 0x0400) != 0) {
			dataOutputStream.writeShort(this.height);
		}

		if ((this.presence & 0x0800) != 0) {
			dataOutputStream.writeInt(this.timestamp);
		}

		if ((this.presence & 0x1000) != 0) {
			dataOutputStream.writeInt(this.duration);
		}

	}

	public final int getRevision() {

		return this.revision;
	}

	public final String getTitle() {

		return this.title;
	}

	public final int getCount() {

		return this.count;
	}

	public final byte getKind() {

		return this.kind;
	}

	public final boolean getLocked() {

		return this.locked;
	}

	/**
	 * Returns the internal array itself, so edits by the caller change what the next write emits.
	 */
	public final int[] getPageIds() {

		return this.pageIds;
	}

	public final short[] getTags() {

		return this.tags;
	}

	public final short getWidth() {

		return this.width;
	}

	public final short getHeight() {

		return this.height;
	}

	public final int getTimestamp() {

		return this.timestamp;
	}

	public final int getDuration() {

		return this.duration;
	}

	/**
	 * Returns the same byte as getKind.
	 */
	public final byte getStars() { return getKind(); }
}
