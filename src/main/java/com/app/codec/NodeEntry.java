/*
 * Holds an entry of up to seven optional fields and moves it to and from a stream. A flags byte
 * comes first, then each field whose bit is set, in bit order from 0x1 to 0x40, and read mirrors
 * write. No field has a setter, so values come only from read.
 */
package com.app.codec;

import app.io.PacketBody;

public final class NodeEntry implements PacketBody {

	private byte flags = 0;

	private int key = 0;
	private String name = null;
	public final String getName() { return name; } // @1
	private byte kind = 0;
	public final byte getKind() { return kind; } // @2
	private int[] values = null;
	public final int[] getValues() { return values; } // @3
	private int[][] table = null;
	public final int[][] getTable() { return table; } // @4
	private short low = 0;
	public final short getLow() { return low; } // @5
	private short high = 0;
	public final short getHigh() { return high; } // @6

	@Override
	public final void read(java.io.DataInputStream in) throws java.io.IOException {
		flags = in.readByte();
		if((flags & 0x1) != 0) {
			key = in.readInt(); // @0
		}
		if((flags & 0x2) != 0) {
			// readUTF takes a 16-bit byte length and then modified UTF-8, matching writeUTF.
			name = in.readUTF(); // @1
		}
		if((flags & 0x4) != 0) {
			kind = in.readByte(); // @2
		}
		if((flags & 0x8) != 0) {
			values = null;
			int $valuesLen = in.readUnsignedShort(); // @3
			// An empty list is read back as null, not as a zero-length array.
			if( $valuesLen > 0 ) {
				values = new int[$valuesLen];
				for(int i = 0; i < $valuesLen; i++ ) {
					values[i] = in.readInt(); // @3
				}
			}
		}
		if((flags & 0x10) != 0) {
			table = null;
			int $tableLen = in.readUnsignedShort(); // @4
			if( $tableLen > 0 ) {
				table = new int[$tableLen][];
				for(int i = 0; i < $tableLen; i++ ) {
					int $table_Len = in.readUnsignedShort(); // @4
					// Rows of length 0 stay null inside table.
					if( $table_Len > 0 ) {
						table[i] = new int[$table_Len];
						for(int j = 0; j < $table_Len; j++ ) {
							table[i][j] = in.readInt(); // @4
						}
					}
				}
			}
		}
		if((flags & 0x20) != 0) {
			low = in.readShort(); // @5
		}
		if((flags & 0x40) != 0) {
			high = in.readShort(); // @6
		}
	}

	@Override
	public final void write(java.io.DataOutputStream out) throws java.io.IOException {
		out.writeByte(flags);
		if((flags & 0x1) != 0) {
			out.writeInt(key); // @0
		}
		if((flags & 0x2) != 0) {
			// A null name is sent as the empty string, so it reads back as "" rather than null.
			out.writeUTF((name == null) ? "" : name); // @1
		}
		if((flags & 0x4) != 0) {
			out.writeByte(kind); // @2
		}
		if((flags & 0x8) != 0) {
			// A null array and an empty one both write length 0.
			int $valuesLen = 0; // @3
			if(values != null) {
				$valuesLen = values.length;
			}
			out.writeShort($valuesLen);
			for(int i = 0; i < $valuesLen; i++ ) {
				out.writeInt(values[i]); // @3
			}
		}
		if((flags & 0x10) != 0) {
			int $tableLen = 0; // @4
			if(table != null) {
				$tableLen = table.length;
			}
			out.writeShort($tableLen);
			for(int i = 0; i < $tableLen; i++ ) {
				int $table_Len = 0; // @4
				if(table[i] != null) {
					$table_Len = table[i].length;
				}
				out.writeShort($table_Len);
				for(int j = 0; j < $table_Len; j++ ) {
					out.writeInt(table[i][j]); // @4
				}
			}
		}
		if((flags & 0x20) != 0) {
			// low and high go out as 16-bit signed shorts and are read back with readShort, which
			// keeps their sign.
			out.writeShort(low); // @5
		}
		if((flags & 0x40) != 0) {
			out.writeShort(high); // @6
		}
	}

}
