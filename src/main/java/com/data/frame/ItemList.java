/*
 * Decodes and encodes an optional array of TableRecord items behind a flag byte whose only tested
 * bit, 0x01, marks the array as present. The array is an unsigned 16-bit count, then per item a
 * 16-bit length and that many bytes, which go to the item's own read or write. A zero length
 * stands for a null item, and a zero count for a null array.
 */
package com.data.frame;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The Class ItemList.
 */
public final class ItemList implements PacketBody {
	
	/** The items. */
	private TableRecord[] items;

	/** The boolean fields. */
	private byte booleanFields = 0;
	
	/* (non-Javadoc)
	 * @see app.io.PacketBody#read(java.io.DataInputStream)
	 */
	@Override
	public final void read(DataInputStream dataInputStream)
			throws IOException {
		booleanFields = dataInputStream.readByte();
		boolean isItems = (booleanFields & 0x01) != 0;
		if (isItems) {
			// The array is cleared first so that a count of 0 does not leave items from an earlier
			// read.
			items = null;
			int itemsLength = dataInputStream.readUnsignedShort();
			if (itemsLength > 0) {
				items = new TableRecord[itemsLength];
				for (int i = 0; i < itemsLength; i++) {
					int bytesLength = dataInputStream.readUnsignedShort();
					if (bytesLength > 0) {
						byte[] bytes = new byte[bytesLength];
						// readFully blocks until the whole frame has arrived, or throws
						// EOFException if the stream ends first.
						dataInputStream.readFully(bytes);
						{
							ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
									bytes
							);
							DataInputStream nestedIn = new DataInputStream(byteArrayInputStream);
							items[i] = null;
							items[i] = new TableRecord();
							items[i].read(nestedIn);
							nestedIn.close();
							byteArrayInputStream.close();
						}
					}
				}
			}
		}

	}

	/* (non-Javadoc)
	 * @see app.io.PacketBody#write(java.io.DataOutputStream)
	 */
	@Override
	public final void write(DataOutputStream dataOutputStream)
			throws IOException {
		dataOutputStream.writeByte(booleanFields);
		boolean items = (booleanFields & 0x01) != 0;
		if (items) {
			// For two items where the second is null, the output after the flag byte is 00 02,
			// then the first item's length and bytes, then 00 00.
			int itemsLength = this.items == null ? 0 : this.items.length;
			dataOutputStream.writeShort(itemsLength);
			for (int i = 0; i < itemsLength; i++) {
				if (this.items[i] == null) {
					dataOutputStream.writeShort(0);
				} else {
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					DataOutputStream nestedOut = new DataOutputStream(byteArrayOutputStream);
					this.items[i].write(nestedOut);
					byte[] bytes = byteArrayOutputStream.toByteArray();
					nestedOut.close();
					byteArrayOutputStream.close();
					dataOutputStream.writeShort(bytes.length);
					dataOutputStream.write(bytes);
				}
			}
		}

	}

	/**
	 * Gets the items.
	 * 
	 * @return the items
	 */
	public final TableRecord[] getItems() {
		return items;
	}

	/**
	 * Both aliases return the same array as getItems.
	 */
	public final TableRecord[] getEntries() { return getItems(); }
	public final TableRecord[] getRecords() { return getItems(); }
}
