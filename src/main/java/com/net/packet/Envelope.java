/*
 * Wraps an optional Frame (bit 1) and an optional Block (bit 2) behind a mask byte, nesting each
 * as an unsigned 16-bit length followed by that object's own encoding. read rebuilds each one from
 * a private buffer of exactly that length. write buffers each one first so its size is known
 * before it is written. Only the Frame bit has a query method here.
 */
package com.net.packet;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Envelope implements PacketBody {
	private byte flags;
	private Frame frame;
	private Block block;

	public Envelope() {
		flags = 0;
	}

	public final boolean hasFrame() {
		return (flags & 1) != 0;
	}

	public final Frame getFrame() {
		return frame;
	}

	public final Block getBlock() {
		return block;
	}

	@Override
	public final void read(DataInputStream in) throws IOException {
		boolean f;

		// read: flags
		flags = in.readByte();

		// read: frame
		f = ((flags & 1) != 0);
		if (f) {
			int v_length;
			DataInputStream ds;
			ByteArrayInputStream is;
			v_length = in.readUnsignedShort();
			// Length 0 means no Frame follows, and frame then keeps any value from an earlier
			// read.
			if (v_length > 0) {
				byte[] buffer;
				buffer = new byte[v_length];
				in.readFully(buffer);
				is = new ByteArrayInputStream(buffer);
				ds = new DataInputStream(is);
				{
					frame = null;
					frame = new Frame();
					frame.read(ds);
				}
				ds.close();
				is.close();
			}
		}

		// read: block
		f = ((flags & 2) != 0);
		if (f) {
			int v_length;
			DataInputStream ds;
			ByteArrayInputStream is;
			v_length = in.readUnsignedShort();
			// Block.read sees only these bytes, so a Block that stops early cannot pull in bytes
			// from whatever follows.
			if (v_length > 0) {
				byte[] buffer;
				buffer = new byte[v_length];
				in.readFully(buffer);
				is = new ByteArrayInputStream(buffer);
				ds = new DataInputStream(is);
				{
					block = null;
					block = new Block();
					block.read(ds);
				}
				ds.close();
				is.close();
			}
		}
	}

	@Override
	public final void write(DataOutputStream out) throws IOException {
		boolean f;

		// write: flags
		out.writeByte(flags);

		// write: frame
		f = ((flags & 1) != 0);
		if (f) {
			if (frame == null) {
				out.writeShort(0);
			} else {
				ByteArrayOutputStream os;
				DataOutputStream ds;
				os = new ByteArrayOutputStream();
				ds = new DataOutputStream(os);
				frame.write(ds);
				byte[] buffer = os.toByteArray();
				ds.close();
				os.close();
				out.writeShort(buffer.length);
				out.write(buffer);
			}
		}

		// write: block
		f = ((flags & 2) != 0);
		if (f) {
			// A null Block writes length 0, which read treats as no Block.
			if (block == null) {
				out.writeShort(0);
			} else {
				ByteArrayOutputStream os;
				DataOutputStream ds;
				os = new ByteArrayOutputStream();
				ds = new DataOutputStream(os);
				block.write(ds);
				byte[] buffer = os.toByteArray();
				ds.close();
				os.close();
				out.writeShort(buffer.length);
				out.write(buffer);
			}
		}
	}
}
