/*
 * Holds an account record that is decoded from, and re-encoded to, a binary stream led by a flag
 * byte. Bits 0x01, 0x02, 0x04 and 0x08 mark name, description, metadata and note, and each present
 * field follows in that bit order, so read and write must keep the same order. The metadata is a
 * nested body framed by an unsigned 16-bit length. The flag byte changes only in read, so write
 * sends the same set of fields that was last read.
 */
package com.data.account;

import com.app.protocol.Metadata;
import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class AccountInfo implements PacketBody {

	private String name;

	private String description;

	private Metadata metadata;

	private String note;

	/**
	 * Write copies this flag byte as it stands, so a fresh instance holding 0 writes just that
	 * single byte.
	 */
	private byte booleanFields = 0;

	public final String getName() {
		return name;
	}

	@Override
	public final void read(DataInputStream dataInputStream)
			throws IOException {
		booleanFields = dataInputStream.readByte();
		boolean isName = (booleanFields & 0x01) != 0;
		if (isName) {
			name = dataInputStream.readUTF();
		}
		boolean isDescription = (booleanFields & 0x02) != 0;
		if (isDescription) {
			description = dataInputStream.readUTF();
		}
		boolean isMetadata = (booleanFields & 0x04) != 0;
		if (isMetadata) {
			// The length prefix lets the nested Metadata be parsed from its own buffer. A zero
			// length leaves metadata untouched, so a reused instance keeps its older value.
			int bytesLength = dataInputStream.readUnsignedShort();
			if (bytesLength > 0) {
				byte[] bytes = new byte[bytesLength];
				dataInputStream.readFully(bytes);
				{
					ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
							bytes
					);
					DataInputStream nestedIn = new DataInputStream(byteArrayInputStream);
					metadata = null;
					metadata = new Metadata();
					metadata.read(nestedIn);
					nestedIn.close();
					byteArrayInputStream.close();
				}
			}
		}
		boolean isNote = (booleanFields & 0x08) != 0;
		if (isNote) {
			note = dataInputStream.readUTF();
		}
	}

	@Override
	public final void write(DataOutputStream dataOutputStream)
			throws IOException {
		dataOutputStream.writeByte(booleanFields);
		boolean name = (booleanFields & 0x01) != 0;
		if (name) {
			// A null string is sent as an empty one so the payload still matches the set bit, and
			// the reader then gets an empty string rather than null.
			dataOutputStream.writeUTF(this.name == null ? "" : this.name);
		}
		boolean description = (booleanFields & 0x02) != 0;
		if (description) {
			dataOutputStream.writeUTF(this.description == null ? ""
					: this.description);
		}
		boolean isMetadata = (booleanFields & 0x04) != 0;
		if (isMetadata) {
			if (metadata == null) {
				// A zero length stands for absent metadata, and read treats it as nothing to
				// parse.
				dataOutputStream.writeShort(0);
			} else {
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				DataOutputStream nestedOut = new DataOutputStream(byteArrayOutputStream);
				metadata.write(nestedOut);
				byte[] bytes = byteArrayOutputStream.toByteArray();
				nestedOut.close();
				byteArrayOutputStream.close();
				// Serialising into a buffer first gives the exact length to send before the bytes.
				// For example, a 10-byte metadata goes out as 00 0A followed by the 10 bytes.
				dataOutputStream.writeShort(bytes.length);
				dataOutputStream.write(bytes);
			}
		}
		boolean note = (booleanFields & 0x08) != 0;
		if (note) {
			dataOutputStream.writeUTF(this.note == null ? "" : this.note);
		}

	}

	public final String getDescription() {
		return description;
	}

	public final Metadata getMetadata() {
		return metadata;
	}

	public final String getNote() {
		return note;
	}

}
