/*
 * Carries a group header of up to five optional fields, including a list of NodeEntry objects, and
 * converts it to and from a stream. A flags byte comes first, and each set bit from 0x1 to 0x10
 * adds its field in that order; read and write follow the same order. Each NodeEntry is written
 * into its own buffer and sent with a 16-bit length prefix, so read can hand exactly those bytes
 * to NodeEntry.read.
 */
package com.app.codec;

import app.io.PacketBody;

public final class NodeGroup implements PacketBody {

	private byte flags = 0;

	private int offset = 0;
	/**
	 * Sets bit 0x1 along with the value so write includes it; hasOffset reports that bit.
	 */
	public final void setOffset(int v) { this.offset = v; this.flags |= 0x1; } // @0
	public final boolean hasOffset() { return (this.flags & 0x1) != 0; } // @0
	public final int getOffset() { return offset; } // @0
	private int width = 0;
	public final int getWidth() { return width; } // @1
	private int height = 0;
	public final int getHeight() { return height; } // @2
	private NodeEntry[] nodes = null;
	public final boolean hasNodes() { return (this.flags & 0x8) != 0; } // @3
	public final NodeEntry[] getNodes() { return nodes; } // @3
	/**
	 * Also sets bit 0x8, so the array is written even when null, as a count of zero.
	 */
	public final void setNodes(NodeEntry[] v) { this.nodes = v; this.flags |= 0x8; } // @3
	private int count = 0;
	public final int getCount() { return count; } // @4

	@Override
	public final void read(java.io.DataInputStream in) throws java.io.IOException {
		flags = in.readByte();
		if((flags & 0x1) != 0) {
			offset = in.readInt(); // @0
		}
		if((flags & 0x2) != 0) {
			width = in.readInt(); // @1
		}
		if((flags & 0x4) != 0) {
			height = in.readInt(); // @2
		}
		if((flags & 0x8) != 0) {
			nodes = null;
			int $nodesLen = in.readUnsignedShort(); // @3
			if( $nodesLen > 0 ) {
				nodes = new NodeEntry[$nodesLen];
				for(int i = 0; i < $nodesLen; i++ ) {
					int $nodes_Len = in.readUnsignedShort(); // @3
					// A length of 0, which write uses for a null entry, leaves the slot null.
					if ($nodes_Len > 0) {
						byte[] buff = new byte[$nodes_Len];
						in.readFully(buff);
						java.io.ByteArrayInputStream bins = new java.io.ByteArrayInputStream(buff);
						java.io.DataInputStream din = new java.io.DataInputStream(bins);
						nodes[i] = null;
						nodes[i] = new NodeEntry();
						nodes[i].read(din);
						din.close();
						bins.close();
					}
				}
			}
		}
		if((flags & 0x10) != 0) {
			count = in.readInt(); // @4
		}
	}

	@Override
	public final void write(java.io.DataOutputStream out) throws java.io.IOException {
		out.writeByte(flags);
		if((flags & 0x1) != 0) {
			out.writeInt(offset); // @0
		}
		if((flags & 0x2) != 0) {
			out.writeInt(width); // @1
		}
		if((flags & 0x4) != 0) {
			out.writeInt(height); // @2
		}
		if((flags & 0x8) != 0) {
			int $nodesLen = 0; // @3
			if(nodes != null) {
				$nodesLen = nodes.length;
			}
			out.writeShort($nodesLen);
			for(int i = 0; i < $nodesLen; i++ ) {
				if(nodes[i] == null) {
					out.writeShort(0);
				} else {
					// Buffering first gives the entry's byte size, which must precede its bytes.
					java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream();
					java.io.DataOutputStream dout = new java.io.DataOutputStream(bout);
					nodes[i].write(dout);
					byte[] buff = bout.toByteArray();
					dout.close();
					bout.close();
					out.writeShort(buff.length);
					out.write(buff);
				}
			}
		}
		if((flags & 0x10) != 0) {
			out.writeInt(count); // @4
		}
	}

}
