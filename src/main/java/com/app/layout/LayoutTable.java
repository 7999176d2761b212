/*
 * Reads and writes an optional list of Grid objects plus six optional scalars, three bytes then
 * three ints, each guarded by one bit of a presence byte from 1 up to 64. The list goes first, and
 * every Grid is framed by an unsigned-short length and parsed from its own byte-array stream. The
 * scalars follow in bit order. Write mirrors read step for step, so the two must change together.
 */
package com.app.layout;

import app.io.PacketBody;
import com.app.map.Grid;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class LayoutTable implements PacketBody {
	private Grid[] sections;
	private byte flagB;
	private byte flagC;
	private byte flagD;
	private int offset;
	private int length;
	private int count;
	/**
	 * For example, a presence of 49 sets bits 1, 16 and 32, so the stream holds the list, then
	 * offset and length as two ints, with no byte flags and no count.
	 */
	private byte presence = 0;

	@Override
	public final void read(DataInputStream dataInputStream) throws IOException {
		this.presence = dataInputStream.readByte();
		if ((this.presence & 1) != 0) {
			// Cleared before the count is read, so a zero count yields null rather than the
			// previous array.
			this.sections = null;
			int sectionCount = dataInputStream.readUnsignedShort();
			if (sectionCount > 0) {
				this.sections = new Grid[sectionCount];
				for (int sectionIndex = 0; sectionIndex < sectionCount; sectionIndex++) {
					int sectionDataLength = dataInputStream.readUnsignedShort();
					// A zero length leaves the slot null.
					if (sectionDataLength > 0) {
						byte[] sectionDataInBytes = new byte[sectionDataLength];
						dataInputStream.readFully(sectionDataInBytes);
						ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(sectionDataInBytes);
						DataInputStream sectionDataInputStream = new DataInputStream(byteArrayInputStream);
						this.sections[sectionIndex] = null;
						this.sections[sectionIndex] = new Grid();
						this.sections[sectionIndex].read(sectionDataInputStream);
						sectionDataInputStream.close();
						byteArrayInputStream.close();
					}
				}
			}
		}
		if ((this.presence & 2) != 0)
			this.flagB = dataInputStream.readByte();
		if ((this.presence & 4) != 0)
			this.flagC = dataInputStream.readByte();
		if ((this.presence & 8) != 0)
			this.flagD = dataInputStream.readByte();
		if ((this.presence & 16) != 0)
			this.offset = dataInputStream.readInt();
		if ((this.presence & 32) != 0)
			this.length = dataInputStream.readInt();
		if ((this.presence & 64) != 0)
			this.count = dataInputStream.readInt();
	}

	@Override
	public final void write(DataOutputStream dataOutputStream) throws IOException {
		dataOutputStream.writeByte(this.presence);
		if ((this.presence & 1) != 0) {
			int sectionCount = this.sections == null ? 0 : this.sections.length;
			dataOutputStream.writeShort(sectionCount);
			for (int sectionIndex = 0; sectionIndex < sectionCount; sectionIndex++) {
				if (this.sections[sectionIndex] == null)
					dataOutputStream.writeShort(0);
				else {
					// Each Grid is buffered so its byte length can be written before its bytes.
					ByteArrayOutputStream sectionByteArrayOutputStream = new ByteArrayOutputStream();
					DataOutputStream sectionDataOutputStream = new DataOutputStream(sectionByteArrayOutputStream);
					this.sections[sectionIndex].write(sectionDataOutputStream);
					byte[] sectionDataInBytes = sectionByteArrayOutputStream.toByteArray();
					sectionDataOutputStream.close();
					sectionByteArrayOutputStream.close();
					dataOutputStream.writeShort(sectionDataInBytes.length);
					dataOutputStream.write(sectionDataInBytes);
				}
			}
		}
		if ((this.presence & 2) != 0)
			dataOutputStream.writeByte(this.flagB);
		if ((this.presence & 4) != 0)
			dataOutputStream.writeByte(this.flagC);
		if ((this.presence & 8) != 0)
			dataOutputStream.writeByte(this.flagD);
		if ((this.presence & 16) != 0)
			dataOutputStream.writeInt(this.offset);
		if ((this.presence & 32) != 0)
			dataOutputStream.writeInt(this.length);
		if ((this.presence & 64) != 0)
			dataOutputStream.writeInt(this.count);
	}

	public final Grid[] getSections() {
		return this.sections;
	}

	/**
	 * Clears only the array; bit 1 stays as it was, so write would then emit a count of zero for
	 * the list.
	 */
	public final void clearSections() {
		this.sections = null;
	}

	public final int getOffset() {
		return this.offset;
	}

	public final int getLength() {
		return this.length;
	}

	/**
	 * Read does not reset this field, so if bit 64 was clear on the last read it keeps its default
	 * of zero or a value from an earlier read.
	 */
	public final int getCount() {
		return this.count;
	}
}
