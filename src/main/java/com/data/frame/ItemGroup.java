/*
 * Decodes and encodes a group of ExtendedRecord entries together with a code and a total, each
 * gated by a bit in a leading flag byte. Present fields appear in bit order: a 16-bit code, then
 * the entries as an unsigned 16-bit count with each record framed by its own 16-bit length, then a
 * 32-bit total. A zero-length frame means a null entry, both when reading and when writing. The
 * flag byte is set only by read, so write sends exactly the fields that were last read.
 */
package com.data.frame;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The Class ItemGroup.
 */
public final class ItemGroup implements PacketBody {

	/** The entries. */
	private ExtendedRecord[] entries;
	
	/** The total. */
	private int total;
	
	/** The code. */
	private short code;

	/** The boolean fields. */
	private byte booleanFields = 0;
	
	/* (non-Javadoc)
	 * @see app.io.PacketBody#read(java.io.DataInputStream)
	 */
	@Override
	public final void read(DataInputStream dataInputStream)
			throws IOException {
		// The stream order is code 0x01 (short), entries 0x02, total 0x04 (int). write writes
		// in the same order.
		booleanFields = dataInputStream.readByte();
		boolean code = (booleanFields & 0x01) != 0;
		if (code) {
			this.code = dataInputStream.readShort();
		}
		boolean isEntries = (booleanFields & 0x02) != 0;
		if (isEntries) {
			// The array is reset before the count is read, so a count of 0 leaves entries null
			// instead of holding an array from an earlier read.
			entries = null;
			int entriesLength = dataInputStream.readUnsignedShort();
			if (entriesLength > 0) {
				entries = new ExtendedRecord[entriesLength];
				for (int i = 0; i < entriesLength; i++) {
					// Each record is copied into its own buffer before parsing. A record that
					// reads fewer bytes than its frame still leaves the outer stream at the start
					// of the next entry.
					int bytesLength = dataInputStream.readUnsignedShort();
					if (bytesLength > 0) {
						byte[] bytes = new byte[bytesLength];
						dataInputStream.readFully(bytes);
						{
							ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
									bytes
							);
							DataInputStream nestedIn = new DataInputStream(byteArrayInputStream);
							entries[i] = null;
							entries[i] = new ExtendedRecord();
							entries[i].read(nestedIn);
							nestedIn.close();
							byteArrayInputStream.close();
						}
					}
				}
			}
		}
		boolean total = (booleanFields & 0x04) != 0;
		if (total) {
			this.total = dataInputStream.readInt();
		}

	}

	/* (non-Javadoc)
	 * @see app.io.PacketBody#write(java.io.DataOutputStream)
	 */
	@Override
	public final void write(DataOutputStream dataOutputStream)
			throws IOException {
		dataOutputStream.writeByte(booleanFields);
		boolean code = (booleanFields & 0x01) != 0;
		if (code) {
			dataOutputStream.writeShort(this.code);
		}
		boolean entries = (booleanFields & 0x02) != 0;
		if (entries) {
			// A null entries array is written as a count of 0. With flags 0x07, code 5, no entries
			// and total 9, the output is 07, 00 05, 00 00, 00 00 00 09.
			int entriesLength = this.entries == null ? 0 : this.entries.length;
			dataOutputStream.writeShort(entriesLength);
			for (int i = 0; i < entriesLength; i++) {
				if (this.entries[i] == null) {
					dataOutputStream.writeShort(0);
				} else {
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					DataOutputStream nestedOut = new DataOutputStream(
							byteArrayOutputStream);
					this.entries[i].write(nestedOut);
					// The nested record is serialised first to learn its length, which is written
					// ahead of its bytes.
					byte[] bytes = byteArrayOutputStream.toByteArray();
					nestedOut.close();
					byteArrayOutputStream.close();
					dataOutputStream.writeShort(bytes.length);
					dataOutputStream.write(bytes);
				}
			}
		}
		boolean total = (booleanFields & 0x04) != 0;
		if (total) {
			dataOutputStream.writeInt(this.total);
		}

	}

	/**
	 * Gets the entries.
	 * 
	 * @return the entries
	 */
	public final ExtendedRecord[] getEntries() {
		return entries;
	}

	/**
	 * Gets the total.
	 * 
	 * @return the total
	 */
	public final int getTotal() {
		// This returns 0 when the total bit was never set, because read leaves unflagged fields
		// untouched.
		return total;
	}

}
