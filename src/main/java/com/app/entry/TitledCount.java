/*
 * Reads and writes a flags byte followed by an optional UTF title, int count and short tag, gated
 * by bits 1, 2 and 4 in that order. With no setters, flags and fields come only from read, and
 * write emits them again in the same layout.
 */
package com.app.entry;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Each bit of flags marks a field that is present on the wire.
public final class TitledCount implements PacketBody {
	private byte flags = 0x00;
	private String title;
	private int count;
	private short tag;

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
			count = dataInputStream.readInt();
		}
		if ((flags & 4) != 0) {
			tag = dataInputStream.readShort();
		}
	}

	@Override
	public final void write(final DataOutputStream dataOutputStream) throws IOException {
		dataOutputStream.writeByte(flags);
		if ((flags & 1) != 0) {
			dataOutputStream.writeUTF(title != null ? title : "");
		}
		if ((flags & 2) != 0) {
			dataOutputStream.writeInt(count);
		}
		if ((flags & 4) != 0) {
			dataOutputStream.writeShort(tag);
		}
	}

	/**
	 * An unflagged count keeps its previous value, 0 on a fresh instance, and nothing here tells
	 * the two apart.
	 */
	public final int getCount() {
		return count;
	}

	public final short getTag() {
		return tag;
	}
}
