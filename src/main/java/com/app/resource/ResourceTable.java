/*
 * Reads and writes an optional array of ResourceHeader nodes and an optional short count, behind a
 * presence byte with bit 1 for the array and bit 2 for the count. Each node is length-framed and
 * decoded from its own byte-array stream. The count that follows is therefore read at the right
 * offset even if a node's parse stops early. The stored count comes from the stream and is not
 * derived from the array length.
 */
package com.app.resource;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ResourceTable implements PacketBody {
	private ResourceHeader[] nodes;
	private short count;
	private byte presence = 0;

	@Override
	public final void read(DataInputStream dataInputStream) throws IOException {
		this.presence = dataInputStream.readByte();
		if ((this.presence & 1) != 0) {
			this.nodes = null;
			// This unsigned short is the number of nodes on the wire and is separate from the
			// count field read below.
			int nodeCount = dataInputStream.readUnsignedShort();
			if (nodeCount > 0) {
				this.nodes = new ResourceHeader[nodeCount];
				for (int nodeIndex = 0; nodeIndex < nodeCount; nodeIndex++) {
					int nodeDataLength = dataInputStream.readUnsignedShort();
					// A zero-length node is left null.
					if (nodeDataLength > 0) {
						byte[] nodeDataInBytes = new byte[nodeDataLength];
						dataInputStream.readFully(nodeDataInBytes);
						ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(nodeDataInBytes);
						DataInputStream nodeDataInputStream = new DataInputStream(byteArrayInputStream);
						this.nodes[nodeIndex] = null;
						this.nodes[nodeIndex] = new ResourceHeader();
						this.nodes[nodeIndex].read(nodeDataInputStream);
						nodeDataInputStream.close();
						byteArrayInputStream.close();
					}
				}
			}
		}
		if ((this.presence & 2) != 0)
			this.count = dataInputStream.readShort();
	}

	@Override
	public final void write(DataOutputStream dataOutputStream) throws IOException {
		dataOutputStream.writeByte(this.presence);
		if ((this.presence & 1) != 0) {
			int nodeCount = this.nodes == null ? 0 : this.nodes.length;
			dataOutputStream.writeShort(nodeCount);
			for (int nodeIndex = 0; nodeIndex < nodeCount; nodeIndex++) {
				if (this.nodes[nodeIndex] == null)
					dataOutputStream.writeShort(0);
				else {
					// Nodes are serialised into a buffer first so their length can come before
					// them.
					ByteArrayOutputStream nodeByteArrayOutputStream = new ByteArrayOutputStream();
					DataOutputStream nodeDataOutputStream = new DataOutputStream(nodeByteArrayOutputStream);
					this.nodes[nodeIndex].write(nodeDataOutputStream);
					byte[] nodeDataInBytes = nodeByteArrayOutputStream.toByteArray();
					nodeDataOutputStream.close();
					nodeByteArrayOutputStream.close();
					dataOutputStream.writeShort(nodeDataInBytes.length);
					dataOutputStream.write(nodeDataInBytes);
				}
			}
		}
		if ((this.presence & 2) != 0)
			dataOutputStream.writeShort(this.count);
	}

	public final ResourceHeader[] getNodes() {
		return this.nodes;
	}

	public final short getCount() {
		return this.count;
	}
}
