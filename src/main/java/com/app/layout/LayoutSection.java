/*
 * Reads and writes an optional int id and an optional list of SceneObject entries behind a
 * presence byte, with bit 1 for the id and bit 2 for the list. Each entry is prefixed with an
 * unsigned-short length and decoded from its own byte-array stream. LayoutGroup nests instances of
 * this class the same way, so a group's bytes hold sections that in turn hold entries.
 */
package com.app.layout;

import app.io.PacketBody;
import com.app.part.SceneObject;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class LayoutSection implements PacketBody {
	private int id;
	private SceneObject[] entries;
	private byte presence = 0;

	public final int getId() {
		return this.id;
	}

	@Override
	public final void read(DataInputStream dataInputStream) throws IOException {
		this.presence = dataInputStream.readByte();
		// The id comes before the list on the wire, so read and write must keep this order.
		if ((this.presence & 1) != 0)
			this.id = dataInputStream.readInt();
		if ((this.presence & 2) != 0) {
			this.entries = null;
			int entryCount = dataInputStream.readUnsignedShort();
			// A count of zero leaves entries null rather than an empty array, and write turns null
			// back into a zero count.
			if (entryCount > 0) {
				this.entries = new SceneObject[entryCount];
				for (int entryIndex = 0; entryIndex < entryCount; entryIndex++) {
					int entryDataLength = dataInputStream.readUnsignedShort();
					// An entry with zero length stays null in the array.
					if (entryDataLength > 0) {
						byte[] entryDataInBytes = new byte[entryDataLength];
						dataInputStream.readFully(entryDataInBytes);
						ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(entryDataInBytes);
						DataInputStream entryDataInputStream = new DataInputStream(byteArrayInputStream);
						this.entries[entryIndex] = null;
						this.entries[entryIndex] = new SceneObject();
						this.entries[entryIndex].read(entryDataInputStream);
						entryDataInputStream.close();
						byteArrayInputStream.close();
					}
				}
			}
		}
	}

	@Override
	public final void write(DataOutputStream dataOutputStream) throws IOException {
		dataOutputStream.writeByte(this.presence);
		if ((this.presence & 1) != 0)
			dataOutputStream.writeInt(this.id);
		if ((this.presence & 2) != 0) {
			int entryCount = this.entries == null ? 0 : this.entries.length;
			dataOutputStream.writeShort(entryCount);
			for (int entryIndex = 0; entryIndex < entryCount; entryIndex++) {
				// A null entry is written as length zero, matching how read skips zero-length
				// entries.
				if (this.entries[entryIndex] == null)
					dataOutputStream.writeShort(0);
				else {
					ByteArrayOutputStream entryByteArrayOutputStream = new ByteArrayOutputStream();
					DataOutputStream entryDataOutputStream = new DataOutputStream(entryByteArrayOutputStream);
					this.entries[entryIndex].write(entryDataOutputStream);
					byte[] entryDataInBytes = entryByteArrayOutputStream.toByteArray();
					entryDataOutputStream.close();
					entryByteArrayOutputStream.close();
					dataOutputStream.writeShort(entryDataInBytes.length);
					dataOutputStream.write(entryDataInBytes);
				}
			}
		}
	}

	public final SceneObject[] getEntries() {
		return this.entries;
	}
}
