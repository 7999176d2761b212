/*
 * Encodes a section as a flags byte followed by the fields its bits select. Bit 0x01 adds a 2-byte
 * section id, bit 0x02 a 2-byte parent id, bit 0x04 a list of PageInfo records and bit 0x08 a list
 * of PageSlot records. Each list is a 16-bit count and then, per entry, a 16-bit length and the
 * bytes that entry's own write produced, so read can hand each entry a bounded sub-stream.
 * BookIndex nests Section the same way, giving three levels of length-prefixed records.
 */
package com.zalratec.book;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Section implements PacketBody {
	
	// bit mask of the fields present in the stream
	private byte flags = 0;
	private short sectionId;
	private short parentId;
	private PageInfo[] pageInfos;
	private PageSlot[] pageSlots;

	@Override
	public final void read(DataInputStream dataInputStream)
			throws IOException {

		this.flags = dataInputStream.readByte();

		if ((this.flags & (byte) 0x01) != 0) {
			this.sectionId = dataInputStream.readShort();
		}

		if ((this.flags & (byte) 0x02) != 0) {
			this.parentId = dataInputStream.readShort();
		}

		// A set bit with count 0 yields null; a clear bit leaves the previous array untouched.
		if ((this.flags & (byte) 0x04) != 0) {

			this.pageInfos = null;

			final int pageInfosSize = dataInputStream.readUnsignedShort();

			if (pageInfosSize > 0) {
				this.pageInfos = new PageInfo[pageInfosSize];

				// each entry is prefixed with its length; a zero length leaves it null
				for (int i = 0; i < pageInfosSize; i++) {
					// Every PageInfo starts with its 2-byte mask, so a real entry is at least 2
					// bytes long and zero length marks a null slot. Buffering the entry keeps the
					// outer stream on the next prefix, however many bytes PageInfo.read consumes.
					final byte[] temp = new byte[dataInputStream
							.readUnsignedShort()];

					if (temp.length > 0) {
						dataInputStream.readFully(temp);

						final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
								temp);
						final DataInputStream subDataInputStream = new DataInputStream(
								byteArrayInputStream);
						this.pageInfos[i] = null;
						this.pageInfos[i] = new PageInfo();
						pageInfos[i].read(subDataInputStream);
						subDataInputStream.close();
						byteArrayInputStream.close();
					}

				}

			}
		}

		if ((this.flags & (byte) 0x08) != 0) {

			this.pageSlots = null;

			final int pageSlotsSize = dataInputStream.readUnsignedShort();

			if (pageSlotsSize > 0) {
				this.pageSlots = new PageSlot[pageSlotsSize];

				// Same scheme as the page infos; a PageSlot encoding holds at least its flags
				// byte, so zero length again means a null slot.
				for (int i = 0; i < pageSlotsSize; i++) {
					final byte[] temp = new byte[dataInputStream
							.readUnsignedShort()];

					if (temp.length > 0) {
						dataInputStream.readFully(temp);

						final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
								temp);
						final DataInputStream subDataInputStream = new DataInputStream(
								byteArrayInputStream);
						this.pageSlots[i] = null;
						this.pageSlots[i] = new PageSlot();
						pageSlots[i].read(subDataInputStream);
						subDataInputStream.close();
						byteArrayInputStream.close();
					}

				}

			}
		}

	}

	@Override
	public final void write(DataOutputStream dataOutputStream)
			throws IOException {

		dataOutputStream.writeByte(this.flags);

		if ((this.flags & (byte) 0x01) != 0) {
			dataOutputStream.writeShort(this.sectionId);
		}

		if ((this.flags & (byte) 0x02) != 0) {
			dataOutputStream.writeShort(this.parentId);
		}

		if ((this.flags & (byte) 0x04) != 0) {
			int pageInfosSize;

			// Null and empty arrays both encode as count 0. The count is read back unsigned, so at
			// most 65535 entries round trip; the same holds for page slots below.
			if (this.pageInfos == null) {
				pageInfosSize = 0;

			} else {
				pageInfosSize = this.pageInfos.length;
			}

			dataOutputStream.writeShort(pageInfosSize);

			for (int i = 0; i < pageInfosSize; i++) {
				if (this.pageInfos[i] == null) {
					dataOutputStream.writeShort(0);

				} else {
					// The entry is written to a buffer first so its length can precede it.
					final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					final DataOutputStream subDataOutputStream = new DataOutputStream(
							byteArrayOutputStream);
					this.pageInfos[i].write(subDataOutputStream);
					final byte[] temp = byteArrayOutputStream.toByteArray();
					subDataOutputStream.close();
					byteArrayOutputStream.close();
					dataOutputStream.writeShort(temp.length);
					dataOutputStream.write(temp);
				}

			}

		}

		if ((this.flags & (byte) 0x08) != 0) {
			int pageSlotsSize;

			if (this.pageSlots == null) {
				pageSlotsSize = 0;

			} else {
				pageSlotsSize = this.pageSlots.length;
			}

			dataOutputStream.writeShort(pageSlotsSize);

			for (int i = 0; i < pageSlotsSize; i++) {
				if (this.pageSlots[i] == null) {
					dataOutputStream.writeShort(0);

				} else {
					// Example: a PageSlot with flags 0x03 yields 7 bytes, sent as length 7 and
					// then those bytes, 9 bytes in total.
					final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					final DataOutputStream subDataOutputStream = new DataOutputStream(
							byteArrayOutputStream);
					this.pageSlots[i].write(subDataOutputStream);
					final byte[] temp = byteArrayOutputStream.toByteArray();
					subDataOutputStream.close();
					byteArrayOutputStream.close();
					dataOutputStream.writeShort(temp.length);
					dataOutputStream.write(temp);
				}

			}

		}

	}

	public final short getSectionId() {

		return this.sectionId;
	}

	public final short getParentId() {

		return this.parentId;
	}

	public final boolean hasPageInfos() {

		// True whenever bit 0x04 is set, even if the count read was 0 and getPageInfos returns
		// null; hasPageSlots behaves the same for bit 0x08.
		return (this.flags & (byte) 0x04) != 0;
	}

	public final PageInfo[] getPageInfos() {

		return this.pageInfos;
	}

	public final boolean hasPageSlots() {

		return (this.flags & (byte) 0x08) != 0;
	}

	public final PageSlot[] getPageSlots() {

		return this.pageSlots;
	}

}
