/*
 * Reads and writes an optional array of ResourceEntry items behind a presence byte that uses only
 * bit 1. Each item is written to a scratch buffer, then sent as an unsigned-short length and the
 * buffered bytes. On read, each slice is parsed by a fresh ResourceEntry through its own
 * byte-array stream, so an item never consumes bytes that belong to the next one.
 */
package com.app.resource;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ResourceList implements PacketBody {
	private ResourceEntry[] items;
	private byte presence = 0;

	@Override
	public final void read(DataInputStream dataInputStream) throws IOException {
		this.presence = dataInputStream.readByte();
		if ((this.presence & 1) != 0) {
			// Reset first so a count of zero leaves items null.
			this.items = null;
			int itemCount = dataInputStream.readUnsignedShort();
			if (itemCount > 0) {
				this.items = new ResourceEntry[itemCount];
				for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
					int itemDataLength = dataInputStream.readUnsignedShort();
					// Zero-length items stay null, mirroring the zero that write emits for a null
					// slot.
					if (itemDataLength > 0) {
						byte[] itemDataInBytes = new byte[itemDataLength];
						dataInputStream.readFully(itemDataInBytes);
						ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(itemDataInBytes);
						DataInputStream itemDataInputStream = new DataInputStream(byteArrayInputStream);
						this.items[itemIndex] = null;
						this.items[itemIndex] = new ResourceEntry();
						this.items[itemIndex].read(itemDataInputStream);
						itemDataInputStream.close();
						byteArrayInputStream.close();
					}
				}
			}
		}
	}

	@Override
	public final void write(DataOutputStream dataOutputStream) throws IOException {
		dataOutputStream.writeByte(this.presence);
		if ((this.presence & 1) != 0) {
			int itemCount = this.items == null ? 0 : this.items.length;
			dataOutputStream.writeShort(itemCount);
			for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
				if (this.items[itemIndex] == null)
					dataOutputStream.writeShort(0);
				else {
					// Buffering gives the item's byte length before any of its bytes are written.
					ByteArrayOutputStream itemByteArrayOutputStream = new ByteArrayOutputStream();
					DataOutputStream itemDataOutputStream = new DataOutputStream(itemByteArrayOutputStream);
					this.items[itemIndex].write(itemDataOutputStream);
					byte[] itemDataInBytes = itemByteArrayOutputStream.toByteArray();
					itemDataOutputStream.close();
					itemByteArrayOutputStream.close();
					dataOutputStream.writeShort(itemDataInBytes.length);
					dataOutputStream.write(itemDataInBytes);
				}
			}
		}
	}

	/**
	 * True after a read whose presence byte had bit 1, even when the count was zero and getItems
	 * returns null.
	 */
	public final boolean hasItems() {
		return (this.presence & 1) != 0;
	}

	public final ResourceEntry[] getItems() {
		return this.items;
	}
}
