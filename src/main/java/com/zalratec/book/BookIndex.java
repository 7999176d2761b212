/*
 * Reads and writes a book index as a flags byte, followed (when bit 0x01 is set) by a 16-bit
 * section count. Each section is then stored as a 16-bit byte length and the bytes that
 * Section.write produced. read and write test the same bit in the same order, so output from write
 * parses back through read. setSections leaves the flags untouched, so markSections must be called
 * before write, or the sections are left out.
 */
package com.zalratec.book;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class BookIndex implements PacketBody {
	
	// bit mask of the fields present in the stream
	private byte flags = 0;
	private Section[] sections;

	@Override
	public final void read(DataInputStream dataInputStream)
			throws IOException {

		this.flags = dataInputStream.readByte();

		// When the bit is clear, sections keeps whatever it held before this call.
		if ((this.flags & (byte) 0x01) != 0) {

			this.sections = null;

			final int sectionsSize = dataInputStream.readUnsignedShort();

			if (sectionsSize > 0) {
				this.sections = new Section[sectionsSize];

				// each entry is prefixed with its length; a zero length leaves it null
				for (int i = 0; i < sectionsSize; i++) {
					// Every Section encoding starts with its own flags byte, so a real entry is
					// never zero bytes long and a zero length can only mean a null slot. Reading
					// the whole entry into a buffer keeps the outer stream on the next length
					// prefix, however many bytes Section.read consumes.
					final byte[] temp = new byte[dataInputStream
							.readUnsignedShort()];

					if (temp.length > 0) {
						dataInputStream.readFully(temp);

						final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
								temp);
						final DataInputStream subDataInputStream = new DataInputStream(
								byteArrayInputStream);
						this.sections[i] = null;
						this.sections[i] = new Section();
						sections[i].read(subDataInputStream);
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
			int sectionsSize;

			// A null array and an empty one both go out as count 0, and read turns that back into
			// null. The count is read back unsigned, so at most 65535 sections survive a round
			// trip.
			if (this.sections == null) {
				sectionsSize = 0;

			} else {
				sectionsSize = this.sections.length;
			}

			dataOutputStream.writeShort(sectionsSize);

			for (int i = 0; i < sectionsSize; i++) {
				if (this.sections[i] == null) {
					dataOutputStream.writeShort(0);

				} else {
					// Each section is serialized into a buffer first, because its length has to be
					// written before its bytes.
					final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					final DataOutputStream subDataOutputStream = new DataOutputStream(
							byteArrayOutputStream);
					this.sections[i].write(subDataOutputStream);
					final byte[] temp = byteArrayOutputStream.toByteArray();
					subDataOutputStream.close();
					byteArrayOutputStream.close();
					dataOutputStream.writeShort(temp.length);
					dataOutputStream.write(temp);
				}

			}

		}

	}

	public final void setSections(Section[] sections) {

		this.sections = sections;
	}

	public final boolean hasSections() {

		return (this.flags & (byte) 0x01) != 0;
	}

	public final Section[] getSections() {

		return this.sections;
	}

	public final void markSections() {

		this.flags |= (byte) 0x01;
	}

}
