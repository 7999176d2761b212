/*
 * Stores a slot's offset and size behind a flags byte, written and read in a fixed order. Bit 0x01
 * adds a 2-byte offset and bit 0x02 a 4-byte size. A record is therefore 1, 3, 5 or 7 bytes long;
 * for example, flags 0x03 gives 7.
 */
package com.zalratec.book;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PageSlot implements PacketBody {
	
	// bit mask of the fields present in the stream
	private byte flags = 0;
	private short offset;
	private int size;

	@Override
	public final void read(DataInputStream dataInputStream)
			throws IOException {

		this.flags = dataInputStream.readByte();

		if ((this.flags & (byte) 0x01) != 0) {
			this.offset = dataInputStream.readShort();
		}

		if ((this.flags & (byte) 0x02) != 0) {
			this.size = dataInputStream.readInt();
		}

	}

	@Override
	public final void write(DataOutputStream dataOutputStream)
			throws IOException {

		dataOutputStream.writeByte(this.flags);

		if ((this.flags & (byte) 0x01) != 0) {
			dataOutputStream.writeShort(this.offset);
		}

		if ((this.flags & (byte) 0x02) != 0) {
			dataOutputStream.writeInt(this.size);
		}

	}

	public final short getOffset() {

		return this.offset;
	}

	public final int getSize() {

		return this.size;
	}

	/**
	 * Returns the same value as getSize.
	 */
	public final int getMaxExp() { return getSize(); }
}
