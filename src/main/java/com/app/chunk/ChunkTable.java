/*
 * Reads and writes a list of LabelRecord entries, each framed by a 16-bit byte length so that it
 * is parsed from its own buffer and cannot read past its frame. Bit 0 of a leading flags byte
 * decides whether the list is on the stream at all. With that bit clear, only the flags byte is
 * sent and read leaves chunks unchanged.
 */
package com.app.chunk;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ChunkTable implements PacketBody {
	
	private byte flags = 0;
	
	private LabelRecord[] chunks;
	
	
	@Override
	public void read(DataInputStream input) throws IOException {
		flags = input.readByte();
		if( (flags & 1) != 0 ) {
			chunks = null;
			// Count and sizes are read unsigned, from 0 to 65535. A count of 0 leaves chunks null,
			// and a zero size leaves that slot null, matching write sending 0 for a null slot.
			final int count = input.readUnsignedShort();
			if( count > 0 ) {
				chunks = new LabelRecord[count];
				for(int i=0;i<count;i++) {
					final int size = input.readUnsignedShort();
					if( size > 0 ) {
						final byte[] buffer = new byte[size];
						input.readFully(buffer);
						final ByteArrayInputStream  bais = new ByteArrayInputStream(buffer);
						final   DataInputStream subinput = new   DataInputStream(       bais);
						chunks[i] = null;
						chunks[i] = new LabelRecord();
						chunks[i].read(subinput);
						subinput.close();
						 bais.close();
					}
				}
			}
		}
	}
	
	@Override
	public void write(DataOutputStream output) throws IOException {
		output.writeByte(flags);
		if( (flags & 1) != 0 ) {
			// A null array is sent as count 0. writeShort keeps only the low 16 bits, so a count
			// or length above 65535 would not match what read expects.
			final int count = (chunks==null)?0:chunks.length;
			output.writeShort(count);
			for(int i=0;i<count;i++) {
				if( chunks[i]==null ) {
					output.writeShort(0);
				} else {
					// Each entry is written into a side buffer first because its byte length must
					// precede its bytes.
					final ByteArrayOutputStream  baos = new ByteArrayOutputStream();
					final   DataOutputStream suboutput = new   DataOutputStream(       baos);
					chunks[i].write(suboutput);
					final byte[] buffer = baos.toByteArray();
					suboutput.close();
					 baos.close();
					output.writeShort(buffer.length);
					output.write(buffer);
				}
			}
		}
	}
	
	public LabelRecord[] getChunks() { return chunks; }
	
}
