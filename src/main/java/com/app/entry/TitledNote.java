/*
 * Reads and writes a flags byte followed by an optional UTF title (bit 1) and int value (bit 2).
 * flags changes only in read, so write repeats what was last read, or a single zero byte for a
 * fresh instance.
 */
package com.app.entry;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Each bit of flags marks a field that is present on the wire.
public final class TitledNote implements PacketBody {
	private byte flags = 0x00;
	private String title;
	private int value;

	public final String getTitle() {
		return title;
	}

	@Override
	public final void read(final DataInputStream dataInputStream) throws IOException {
		flags = dataInputStream.readByte();
		if ((flags & 1) != 0) {
			title = dataInputStream.readUTF();
		}
		if ((flags & 2) != 0) {
			value = dataInputStream.readInt();
		}
	}

	@Override
	public final void write(final DataOutputStream dataOutputStream) throws IOException {
		dataOutputStream.writeByte(flags);
		if ((flags & 1) != 0) {
			// Null is written as "", so a round trip yields "" instead of null.
			dataOutputStream.writeUTF(title != null ? title : "");
		}
		if ((flags & 2) != 0) {
			dataOutputStream.writeInt(value);
		}
	}
}
