/*
 * Wraps a list of layers behind a one-byte mask whose only used bit, bit 0, says the list is
 * present. Each layer is framed by a 16-bit byte length and parsed from exactly its own bytes, and
 * Layer nests its scene objects the same way.
 */
package com.app.part;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class LayerList implements PacketBody {
	private Layer[] layers;

	// Bit mask of the fields that are serialized
	private byte flags = 0;

	@Override
	public final void read(final DataInputStream in) throws IOException {
		ByteArrayInputStream bais;
		DataInputStream dis;
		byte[] rawTotal;
		int numRespones;

		this.flags = in.readByte();

		if ((this.flags & (1 << 0)) != 0) {
			// Reset so that a count of 0 yields null instead of leaving layers from an earlier
			// read.
			this.layers = null;

			numRespones = in.readUnsignedShort();
			if (numRespones > 0) {
				this.layers = new Layer[numRespones];

				for (int i = 0; i < numRespones; i++) {
					rawTotal = new byte[in.readUnsignedShort()];

					if (rawTotal.length > 0) {
						in.readFully(rawTotal);
						bais = new ByteArrayInputStream(rawTotal);
						dis = new DataInputStream(bais);

						this.layers[i] = null;
						this.layers[i] = new Layer();

						this.layers[i].read(dis);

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
			// A null list and an empty list both write count 0 and both read back as null; a null
			// element writes length 0 and reads back null.
			numRespones = (this.layers == null) ? 0 : this.layers.length;
			out.writeShort(numRespones);

			for (int i = 0; i < numRespones; i++) {
				if (this.layers[i] == null) {
					out.writeShort(0);
				} else {
					baos = new ByteArrayOutputStream();
					dos = new DataOutputStream(baos);

					this.layers[i].write(dos);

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

	public final boolean hasLayers() {
		return ((this.flags & (1 << 0)) != 0);
	}

	public final Layer[] getLayers() {
		return this.layers;
	}
}
