/*
 * Carries one nested ResourceEntry, a byte kind, an array of shorts, two shorts for width and
 * height, and three strings, behind a two-byte presence word using bits 1 through 128. The nested
 * entry is length-prefixed and decoded from its own byte-array stream. The short array is stored
 * inline as a count followed by two bytes per value. ResourceTable embeds instances of this class,
 * so this framing must stay in step with that parent's reader.
 */
package com.app.resource;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ResourceHeader implements PacketBody {
	private ResourceEntry header;
	private byte kind;
	private short[] values;
	private short width;
	private short height;
	private String title;
	private String author;
	private String notes;
	/**
	 * Only the low eight bits are tested, but the field is a short, so the presence word takes two
	 * bytes on the wire, unlike the one-byte presence of the sibling classes.
	 */
	private short presence = 0;

	public final ResourceEntry getHeader() {
		return this.header;
	}

	@Override
	public final void read(DataInputStream dataInputStream) throws IOException {
		this.presence = dataInputStream.readShort();
		if ((this.presence & 1) != 0) {
			int headerDataLength = dataInputStream.readUnsignedShort();
			// The nested entry parses only its own slice, so an entry shorter than its declared
			// length cannot shift the fields read after it.
			if (headerDataLength > 0) {
				byte[] headerDataInBytes = new byte[headerDataLength];
				dataInputStream.readFully(headerDataInBytes);
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(headerDataInBytes);
				DataInputStream headerDataInputStream = new DataInputStream(byteArrayInputStream);
				this.header = null;
				this.header = new ResourceEntry();
				this.header.read(headerDataInputStream);
				headerDataInputStream.close();
				byteArrayInputStream.close();
			}
		}
		if ((this.presence & 2) != 0)
			this.kind = dataInputStream.readByte();
		if ((this.presence & 4) != 0) {
			this.values = null;
			// Values are not framed one by one: for example, a count of 3 is followed by exactly
			// six bytes, each pair read as one signed short.
			int valueCount = dataInputStream.readUnsignedShort();
			if (valueCount > 0) {
				this.values = new short[valueCount];
				for (int valueIndex = 0; valueIndex < valueCount; valueIndex++)
					this.values[valueIndex] = dataInputStream.readShort();
			}
		}
		if ((this.presence & 8) != 0)
			this.width = dataInputStream.readShort();
		if ((this.presence & 16) != 0)
			this.height = dataInputStream.readShort();
		if ((this.presence & 32) != 0)
			this.title = dataInputStream.readUTF();
		if ((this.presence & 64) != 0)
			this.author = dataInputStream.readUTF();
		if ((this.presence & 128) != 0)
			this.notes = dataInputStream.readUTF();
	}

	@Override
	public final void write(DataOutputStream dataOutputStream) throws IOException {
		dataOutputStream.writeShort(this.presence);
		if ((this.presence & 1) != 0) {
			// Null is sent as length zero, and read then skips creating a header.
			if (this.header == null)
				dataOutputStream.writeShort(0);
			else {
				ByteArrayOutputStream headerByteArrayOutputStream = new ByteArrayOutputStream();
				DataOutputStream headerDataOutputStream = new DataOutputStream(headerByteArrayOutputStream);
				this.header.write(headerDataOutputStream);
				byte[] headerDataInBytes = headerByteArrayOutputStream.toByteArray();
				headerDataOutputStream.close();
				headerByteArrayOutputStream.close();
				dataOutputStream.writeShort(headerDataInBytes.length);
				dataOutputStream.write(headerDataInBytes);
			}
		}
		if ((this.presence & 2) != 0)
			dataOutputStream.writeByte(this.kind);
		if ((this.presence & 4) != 0) {
			// A null array goes out as count zero, which read turns back into null.
			int valueCount = this.values == null ? 0 : this.values.length;
			dataOutputStream.writeShort(valueCount);
			for (int valueIndex = 0; valueIndex < valueCount; valueIndex++)
				dataOutputStream.writeShort(this.values[valueIndex]);
		}
		if ((this.presence & 8) != 0)
			dataOutputStream.writeShort(this.width);
		if ((this.presence & 16) != 0)
			dataOutputStream.writeShort(this.height);
		if ((this.presence & 32) != 0)
			dataOutputStream.writeUTF(this.title == null ? "" : this.title);
		if ((this.presence & 64) != 0)
			dataOutputStream.writeUTF(this.author == null ? "" : this.author);
		if ((this.presence & 128) != 0)
			dataOutputStream.writeUTF(this.notes == null ? "" : this.notes);
	}

	public final byte getKind() {
		return this.kind;
	}

	public final boolean hasValues() {
		return (this.presence & 4) != 0;
	}

	public final short[] getValues() {
		return this.values;
	}

	public final short getWidth() {
		return this.width;
	}

	public final short getHeight() {
		return this.height;
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getAuthor() {
		return this.author;
	}

	public final String getNotes() {
		return this.notes;
	}

	/**
	 * getState, getTimes, hasProgress and getProgress return kind, width, hasValues and values
	 * respectively, with no extra logic.
	 */
	public final byte getState() { return kind; }
	public final short getTimes() { return width; }
	public final boolean hasProgress() { return hasValues(); }
	public final short[] getProgress() { return values; }
}
