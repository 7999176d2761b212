/*
 * Carries an optional byte array behind a flag byte whose bit 0x01 marks it as present. The array
 * is encoded as an unsigned 16-bit count followed by the bytes, one at a time.
 */
package com.data.account;

import app.io.PacketBody;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class RawData implements PacketBody {

	private byte[] bytes;

	private byte booleanFields = 0;

	@Override
	public final void read(DataInputStream dataInputStream)
			throws IOException {
		booleanFields = dataInputStream.readByte();
		boolean isBytes = (booleanFields & 0x01) != 0;
		if (isBytes) {
			bytes = null;
			int bytesLength = dataInputStream.readUnsignedShort();
			// A count of 0 leaves bytes null, so an empty array that was written comes back as
			// null.
			if (bytesLength > 0) {
				bytes = new byte[bytesLength];
				for (int i = 0; i < bytesLength; i++) {
					bytes[i] = dataInputStream.readByte();
				}
			}
		}
	}

	@Override
	public final void write(DataOutputStream dataOutputStream)
			throws IOException {
		dataOutputStream.writeByte(booleanFields);
		boolean bytes = (booleanFields & 0x01) != 0;
		if (bytes) {
			int bytesLength = this.bytes == null ? 0 : this.bytes.length;
			dataOutputStream.writeShort(bytesLength);
			for (int i = 0; i < bytesLength; i++) {
				dataOutputStream.writeByte(this.bytes[i]);
			}
		}

	}

	public final void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public final byte[] getBytes() {
		return bytes;
	}

	/**
	 * This must be called before write will send the array. For example, bytes {7, 9} with the bit
	 * set encode as 01 00 02 07 09.
	 */
	public final void enableBytes() {
		booleanFields |= 0x01;
	}

}
