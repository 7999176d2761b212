/*
 * Holds a short code, a name, an enabled flag, a short priority and a label. It serialises them
 * behind a presence byte whose bits 1, 2, 4, 8 and 16 follow that field order. Strings use the
 * modified UTF-8 form with a two-byte length prefix that DataOutputStream defines.
 */
package com.app.resource;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ResourceEntry implements PacketBody {
	private short code;
	private String name;
	private boolean enabled;
	private short priority;
	private String label;
	private byte presence = 0;

	public final short getCode() {
		return this.code;
	}

	@Override
	public final void read(DataInputStream dataInputStream) throws IOException {
		this.presence = dataInputStream.readByte();
		if ((this.presence & 1) != 0)
			this.code = dataInputStream.readShort();
		if ((this.presence & 2) != 0)
			this.name = dataInputStream.readUTF();
		if ((this.presence & 4) != 0)
			this.enabled = dataInputStream.readBoolean();
		if ((this.presence & 8) != 0)
			this.priority = dataInputStream.readShort();
		if ((this.presence & 16) != 0)
			this.label = dataInputStream.readUTF();
	}

	@Override
	public final void write(DataOutputStream dataOutputStream) throws IOException {
		dataOutputStream.writeByte(this.presence);
		if ((this.presence & 1) != 0)
			dataOutputStream.writeShort(this.code);
		if ((this.presence & 2) != 0)
			dataOutputStream.writeUTF(this.name == null ? "" : this.name);
		if ((this.presence & 4) != 0)
			dataOutputStream.writeBoolean(this.enabled);
		if ((this.presence & 8) != 0)
			dataOutputStream.writeShort(this.priority);
		if ((this.presence & 16) != 0)
			dataOutputStream.writeUTF(this.label == null ? "" : this.label);
	}

	/**
	 * Setters change only the value; whether it is written still depends on the presence bit from
	 * the last read.
	 */
	public final void setCode(short code) {
		this.code = code;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final String getName() {
		return this.name;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final short getPriority() {
		return this.priority;
	}

	public final String getLabel() {
		return this.label;
	}
}
