/*
 * Reads and writes a list of LayoutSection objects and an optional int behind a presence byte,
 * with bit 1 for the list and bit 2 for the int. Each section is framed as an unsigned-short byte
 * length followed by that many bytes. Those bytes are decoded from their own in-memory stream, so
 * a section cannot read past its slice. Apart from read, markSizeSet is the only way shown here to
 * turn on a bit.
 */
package com.app.layout;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class LayoutGroup implements PacketBody {
	private LayoutSection[] groups;
	private int size;
	private byte presence = 0;

	public final void setSize(int size) {
		this.size = size;
	}

	@Override
	public final void read(DataInputStream dataInputStream) throws IOException {
		this.presence = dataInputStream.readByte();
		if ((this.presence & 1) != 0) {
			// The old array is dropped first, so a count of zero leaves groups null.
			this.groups = null;
			int groupCount = dataInputStream.readUnsignedShort();
			if (groupCount > 0) {
				this.groups = new LayoutSection[groupCount];
				for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
					int groupDataLength = dataInputStream.readUnsignedShort();
					// A zero length leaves that slot null; write emits zero for a null slot, so
					// empty slots survive a round trip.
					if (groupDataLength > 0) {
						byte[] groupDataInBytes = new byte[groupDataLength];
						dataInputStream.readFully(groupDataInBytes);
						ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(groupDataInBytes);
						DataInputStream groupDataInputStream = new DataInputStream(byteArrayInputStream);
						this.groups[groupIndex] = null;
						this.groups[groupIndex] = new LayoutSection();
						this.groups[groupIndex].read(groupDataInputStream);
						groupDataInputStream.close();
						byteArrayInputStream.close();
					}
				}
			}
		}
		if ((this.presence & 2) != 0)
			this.size = dataInputStream.readInt();
	}

	@Override
	public final void write(DataOutputStream dataOutputStream) throws IOException {
		dataOutputStream.writeByte(this.presence);
		if ((this.presence & 1) != 0) {
			int groupCount = this.groups == null ? 0 : this.groups.length;
			dataOutputStream.writeShort(groupCount);
			for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
				if (this.groups[groupIndex] == null)
					dataOutputStream.writeShort(0);
				else {
					// The section is written to a buffer first because its length must come before
					// its bytes on the wire.
					ByteArrayOutputStream groupByteArrayOutputStream = new ByteArrayOutputStream();
					DataOutputStream groupDataOutputStream = new DataOutputStream(groupByteArrayOutputStream);
					this.groups[groupIndex].write(groupDataOutputStream);
					byte[] groupDataInBytes = groupByteArrayOutputStream.toByteArray();
					groupDataOutputStream.close();
					groupByteArrayOutputStream.close();
					dataOutputStream.writeShort(groupDataInBytes.length);
					dataOutputStream.write(groupDataInBytes);
				}
			}
		}
		if ((this.presence & 2) != 0)
			dataOutputStream.writeInt(this.size);
	}

	public final LayoutSection[] getGroups() {
		return this.groups;
	}

	public final int getSize() {
		return this.size;
	}

	/**
	 * Without this bit, write would skip size even after setSize.
	 */
	public final void markSizeSet() {
		this.presence |= 2;
	}

	/**
	 * Returns the same array as getGroups.
	 */
	public final LayoutSection[] getSections() { return getGroups(); }
}
