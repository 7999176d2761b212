/*
 * Decodes and encodes a two-field message: a mask byte, then a Record header as a length-prefixed
 * blob when bit 1 is set and a single kind byte when bit 2 is set. No setters exist here, so the
 * mask changes only through read.
 */
package com.net.packet;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Entry implements PacketBody {
	private byte flags;
	private Record header;
	private byte kind;

	public Entry() {
		flags = 0;
	}

	public final Record getHeader() {
		return header;
	}

	public final byte getKind() {
		return kind;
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
			// A length of 0 builds no Record, so header keeps whatever it held before this read.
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

		// read: kind
		f = ((flags & 2) != 0);
		if (f) {
			kind = in.readByte();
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
			// A null header is sent as length 0, which read skips without creating a Record.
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

		// write: kind
		f = ((flags & 2) != 0);
		if (f) {
			out.writeByte(kind);
		}
	}
}
