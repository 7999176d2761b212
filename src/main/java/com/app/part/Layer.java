/*
 * Serializes a layer as a one-byte mask followed by an order byte (bit 0) and a list of scene
 * objects (bit 1). Each object is written into its own buffer and sent behind a 16-bit byte
 * length. read parses each object from a sub-stream limited to that length, so one object's
 * encoding cannot shift the next.
 */
package com.app.part;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Layer implements PacketBody {

	private SceneObject[] objects;

	// Bit mask of the fields that are serialized
	private byte flags = 0;

	private byte order;

	public final byte getOrder() {
		return this.order;
	}

	@Override
	public final void read(final DataInputStream in) throws IOException {
		ByteArrayInputStream bais;
		DataInputStream dis;
		byte[] rawTotal;
		int numRespones;

		this.flags = in.readByte();

		if ((this.flags & (1 << 0)) != 0) {
			this.order = in.readByte();
		}

		if ((this.flags & (1 << 1)) != 0) {
			this.objects = null;

			// A zero count leaves objects null; an element with length 0 stays null, which is how
			// write encodes a null entry.
			numRespones = in.readUnsignedShort();

			if (numRespones > 0) {
				this.objects = new SceneObject[numRespones];

				for (int i = 0; i < numRespones; i++) {
					rawTotal = new byte[in.readUnsignedShort()];

					if (rawTotal.length > 0) {
						in.readFully(rawTotal);
						bais = new ByteArrayInputStream(rawTotal);
						dis = new DataInputStream(bais);

						this.objects[i] = null;
						this.objects[i] = new SceneObject();

						this.objects[i].read(dis);

						dis.close();
						bais.close();
					}
				}
			}
		}

		return;
	}

	@Override
	public final void write(final DataOutputStream out) throws IOException {
		ByteArrayOutputStream baos;
		DataOutputStream dos;
		byte[] rawTotal;
		int numRespones;

		out.writeByte(this.flags);

		if ((this.flags & (1 << 0)) != 0) {
			out.writeByte(this.order);
		}

		if ((this.flags & (1 << 1)) != 0) {
			numRespones = (this.objects == null) ? 0 : this.objects.length;
			out.writeShort(numRespones);

			for (int i = 0; i < numRespones; i++) {
				if (this.objects[i] == null) {
					out.writeShort(0);
				} else {
					// The buffer is needed because the length prefix must precede the object bytes
					// and is known only after writing them; a length must fit in 0 to 65535.
					baos = new ByteArrayOutputStream();
					dos = new DataOutputStream(baos);

					this.objects[i].write(dos);

					rawTotal = baos.toByteArray();

					dos.close();
					baos.close();

					out.writeShort(rawTotal.length);

					out.write(rawTotal);
				}
			}
		}

		return;
	}

	public final SceneObject[] getObjects() {
		return this.objects;
	}
}
