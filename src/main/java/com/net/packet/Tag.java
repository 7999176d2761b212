/*
 * Encodes an optional Record header, name string and code byte behind a mask byte (bits 1, 2, 4),
 * with the header nested as an unsigned 16-bit length and its own encoding. There are no setters,
 * so the mask changes only through read.
 */
package com.net.packet;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Tag implements PacketBody {
	private byte flags;
	private Record header;
	private String name;
	private byte code;

	public Tag() {
		flags = 0;
	}

	public final Record getHeader() {
		return header;
	}

	public final String getName() {
		return name;
	}

	public final byte getCode() {
		return code;
	}

	@Override
	public final void read(DataInputStream in) throws IOException {
		boolean f;

		// read: flags
		flags = in.readByte();

		// read: header
		f = ((flags & 1) != 0);
		if (f) {
			int v_length;
			DataInputStream ds;
			ByteArrayInputStream is;
			// Reading the header from a buffer of exactly this length keeps the name that follows
			// correctly positioned.
			v_length = in.readUnsignedShort();
			if (v_length > 0) {
				byte[] buffer;
				buffer = new byte[v_length];
				in.readFully(buffer);
				is = new ByteArrayInputStream(buffer);
				ds = new DataInputStream(is);
				{
					header = null;
					header = new Record();
					header.read(ds);
				}
				ds.close();
				is.close();
			}
		}

		// read: name
		f = ((flags & 2) != 0);
		if (f) {
			name = in.readUTF();
		}

		// read: code
		f = ((flags & 4) != 0);
		if (f) {
			code = in.readByte();
		}
	}

	@Override
	public final void write(DataOutputStream out) throws IOException {
		boolean f;

		// write: flags
		out.writeByte(flags);

		// write: header
		f = ((flags & 1) != 0);
		if (f) {
			// A null header becomes length 0; read then builds no Record and keeps the earlier
			// header.
			if (header == null) {
				out.writeShort(0);
			} else {
				ByteArrayOutputStream os;
				DataOutputStream ds;
				os = new ByteArrayOutputStream();
				ds = new DataOutputStream(os);
				header.write(ds);
				byte[] buffer = os.toByteArray();
				ds.close();
				os.close();
				out.writeShort(buffer.length);
				out.write(buffer);
			}
		}

		// write: name
		f = ((flags & 2) != 0);
		if (f) {
			// A null name is written as "", so it reads back empty, not null.
			out.writeUTF(((name == null) ? ("") : (name)));
		}

		// write: code
		f = ((flags & 4) != 0);
		if (f) {
			out.writeByte(code);
		}
	}
}
