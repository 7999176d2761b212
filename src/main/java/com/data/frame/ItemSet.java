/*
 * Decodes and encodes a set of ItemEntry items plus a mode byte, gated by bits 0x01 and 0x02 of a
 * leading flag byte and written in that order. Items are an unsigned 16-bit count followed by
 * length-framed entries, each parsed by ItemEntry's own read from a separate buffer. A zero frame
 * length means a null entry. The flag byte changes only in read, so write repeats the layout it
 * last decoded.
 */
package com.data.frame;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The Class ItemSet.
 */
public final class ItemSet implements PacketBody {
	
	/** The items. */
	private ItemEntry[] items;
	
	/** The mode. */
	private byte mode;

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
			// The array is reset before the count is read, so a count of 0 leaves items null.
			items = null;
			int itemsLength = dataInputStream.readUnsignedShort();
			if (itemsLength > 0) {
				items = new ItemEntry[itemsLength];
				for (int i = 0; i < itemsLength; i++) {
					// The frame length bounds each entry, so ItemEntry, which reads its own 16-bit
					// flag field first, cannot consume bytes that belong to the next entry.
					int bytesLength = dataInputStream.readUnsignedShort();
					if (bytesLength > 0) {
						byte[] bytes = new byte[bytesLength];
						dataInputStream.readFully(bytes);
						{
							ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
									bytes
							);
							DataInputStream nestedIn = new DataInputStream(byteArrayInputStream);
							items[i] = null;
							items[i] = new ItemEntry();
							items[i].read(nestedIn);
							nestedIn.close();
							byteArrayInputStream.close();
						}
					}
				}
			}
		}
		// The mode byte follows the whole item array, so it can be read only after every framed
		// entry has been consumed.
		boolean mode = (booleanFields & 0x02) != 0;
		if (mode) {
			this.mode = dataInputStream.readByte();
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
			// A null array goes out as count 0 and comes back as null on read.
			int itemsLength = this.items == null ? 0 : this.items.length;
			dataOutputStream.writeShort(itemsLength);
			for (int i = 0; i < itemsLength; i++) {
				if (this.items[i] == null) {
					dataOutputStream.writeShort(0);
				} else {
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					DataOutputStream nestedOut = new DataOutputStream(
							byteArrayOutputStream);
					this.items[i].write(nestedOut);
					byte[] bytes = byteArrayOutputStream.toByteArray();
					nestedOut.close();
					byteArrayOutputStream.close();
					dataOutputStream.writeShort(bytes.length);
					dataOutputStream.write(bytes);
				}
			}
		}
		// This block must stay after the items block to match read. Flags 0x02 with mode 3 encode
		// as 02 03.
		boolean mode = (booleanFields & 0x02) != 0;
		if (mode) {
			dataOutputStream.writeByte(this.mode);
		}

	}

	/**
	 * Gets the items.
	 * 
	 * @return the items
	 */
	public final ItemEntry[] getItems() {
		return items;
	}

	/**
	 * Gets the mode.
	 * 
	 * @return the mode
	 */
	public final byte getMode() {
		return mode;
	}

}
