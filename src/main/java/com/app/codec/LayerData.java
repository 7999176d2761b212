/*
 * Serializes a record of up to seven optional fields to and from a binary stream, using a leading
 * flags byte whose bits 0x1 through 0x40 say which fields follow. read and write walk the bits in
 * the same order, so a body written by write is parsed back field for field by read. Integer grids
 * are sent as a 16-bit row count, then each row as a 16-bit length followed by its ints. Each
 * Placement element is written into its own buffer and sent length-prefixed. A field's value goes
 * on the wire only when its bit is set, so setters alone do not make it appear.
 */
package com.app.codec;

import app.io.PacketBody;
import com.app.map.Placement;

public final class LayerData implements PacketBody {

	/**
	 * Presence mask shared by read and write: bit 0x1 is version, 0x2 mode, 0x4 primary, 0x8
	 * secondary, 0x10 segments, 0x20 tag and 0x40 limit. read replaces it with the incoming byte.
	 */
	private byte flags = 0;

	private int version = 0;
	private byte mode = 0;
	public final byte getMode() { return mode; } // @1
	/**
	 * Only stores the value; mode is written only once bit 0x2 is set, for instance through
	 * markModeAndTag.
	 */
	public final void setMode(byte v) { this.mode = v; } // @1
	private int[][] primary = null;
	public final int[][] getPrimary() { return primary; } // @2
	private int[][] secondary = null;
	public final int[][] getSecondary() { return secondary; } // @3
	private Placement[] segments = null;
	public final Placement[] getSegments() { return segments; } // @4
	private byte tag = 0;
	public final void setTag(byte v) { this.tag = v; } // @5
	public final byte getTag() { return tag; } // @5
	private int limit = 0;
	public final int getLimit() { return limit; } // @6

	/** Marks mode (bit 1) and tag (bit 5) as present. */
	public final void markModeAndTag() { flags |= 0x22; }

	@Override
	public final void read(java.io.DataInputStream in) throws java.io.IOException {
		flags = in.readByte();
		if((flags & 0x1) != 0) {
			version = in.readInt(); // @0
		}
		if((flags & 0x2) != 0) {
			mode = in.readByte(); // @1
		}
		if((flags & 0x4) != 0) {
			primary = null;
			// Counts are read unsigned, so they range from 0 to 65535, and a count of zero leaves
			// primary null rather than an empty array.
			int $primaryLen = in.readUnsignedShort(); // @2
			if( $primaryLen > 0 ) {
				primary = new int[$primaryLen][];
				for(int i = 0; i < $primaryLen; i++ ) {
					int $primary_Len = in.readUnsignedShort(); // @2
					// A zero-length row stays null, so writing {{5,6},{}} sends count 2, then 2,
					// 5, 6, then 0, and reads back as {{5,6},null}.
					if( $primary_Len > 0 ) {
						primary[i] = new int[$primary_Len];
						for(int j = 0; j < $primary_Len; j++ ) {
							primary[i][j] = in.readInt(); // @2
						}
					}
				}
			}
		}
		if((flags & 0x8) != 0) {
			secondary = null;
			int $secondaryLen = in.readUnsignedShort(); // @3
			if( $secondaryLen > 0 ) {
				secondary = new int[$secondaryLen][];
				for(int i = 0; i < $secondaryLen; i++ ) {
					int $secondary_Len = in.readUnsignedShort(); // @3
					if( $secondary_Len > 0 ) {
						secondary[i] = new int[$secondary_Len];
						for(int j = 0; j < $secondary_Len; j++ ) {
							secondary[i][j] = in.readInt(); // @3
						}
					}
				}
			}
		}
		if((flags & 0x10) != 0) {
			segments = null;
			int $segmentsLen = in.readUnsignedShort(); // @4
			if( $segmentsLen > 0 ) {
				segments = new Placement[$segmentsLen];
				for(int i = 0; i < $segmentsLen; i++ ) {
					// Each element arrives as its byte length followed by exactly that many bytes.
					// These are parsed from a separate stream, so a Placement that reads less than
					// its share cannot shift the fields after it. A length of 0 leaves the slot
					// null.
					int $segments_Len = in.readUnsignedShort(); // @4
					if ($segments_Len > 0) {
						byte[] buff = new byte[$segments_Len];
						in.readFully(buff);
						java.io.ByteArrayInputStream bins = new java.io.ByteArrayInputStream(buff);
						java.io.DataInputStream din = new java.io.DataInputStream(bins);
						segments[i] = null;
						segments[i] = new Placement();
						segments[i].read(din);
						din.close();
						bins.close();
					}
				}
			}
		}
		if((flags & 0x20) != 0) {
			tag = in.readByte(); // @5
		}
		if((flags & 0x40) != 0) {
			limit = in.readInt(); // @6
		}
	}

	@Override
	public final void write(java.io.DataOutputStream out) throws java.io.IOException {
		out.writeByte(flags);
		if((flags & 0x1) != 0) {
			out.writeInt(version); // @0
		}
		if((flags & 0x2) != 0) {
			out.writeByte(mode); // @1
		}
		if((flags & 0x4) != 0) {
			// A null grid and an empty one both write a count of zero.
			int $primaryLen = 0; // @2
			if(primary != null) {
				$primaryLen = primary.length;
			}
			out.writeShort($primaryLen);
			for(int i = 0; i < $primaryLen; i++ ) {
				int $primary_Len = 0; // @2
				if(primary[i] != null) {
					$primary_Len = primary[i].length;
				}
				out.writeShort($primary_Len);
				for(int j = 0; j < $primary_Len; j++ ) {
					out.writeInt(primary[i][j]); // @2
				}
			}
		}
		if((flags & 0x8) != 0) {
			int $secondaryLen = 0; // @3
			if(secondary != null) {
				$secondaryLen = secondary.length;
			}
			out.writeShort($secondaryLen);
			for(int i = 0; i < $secondaryLen; i++ ) {
				int $secondary_Len = 0; // @3
				if(secondary[i] != null) {
					$secondary_Len = secondary[i].length;
				}
				out.writeShort($secondary_Len);
				for(int j = 0; j < $secondary_Len; j++ ) {
					out.writeInt(secondary[i][j]); // @3
				}
			}
		}
		if((flags & 0x10) != 0) {
			int $segmentsLen = 0; // @4
			if(segments != null) {
				$segmentsLen = segments.length;
			}
			out.writeShort($segmentsLen);
			for(int i = 0; i < $segmentsLen; i++ ) {
				// A null element is sent as length 0, which read turns back into null.
				if(segments[i] == null) {
					out.writeShort(0);
				} else {
					// The element is written into a buffer first because its byte size must
					// precede it on the wire.
					java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream();
					java.io.DataOutputStream dout = new java.io.DataOutputStream(bout);
					segments[i].write(dout);
					byte[] buff = bout.toByteArray();
					dout.close();
					bout.close();
					out.writeShort(buff.length);
					out.write(buff);
				}
			}
		}
		if((flags & 0x20) != 0) {
			out.writeByte(tag); // @5
		}
		if((flags & 0x40) != 0) {
			out.writeInt(limit); // @6
		}
	}

	public final void markFieldsPresent() { markModeAndTag(); }
}
