/*
 * Reads and writes an array of booleans, one byte each after an unsigned 16-bit count, present
 * only when bit 0 of the leading flags byte is set.
 */
package com.app.meta;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class BoolList implements PacketBody {
	
	private byte flags = 0;
	
	private boolean[] values;
	
	
	@Override
	public void read(DataInputStream input) throws IOException {
		flags = input.readByte();
		// With bit 0 clear, values keeps its earlier contents; with the bit set and a count of 0,
		// values becomes null.
		if( (flags & 1) != 0 ) {
			values = null;
			final int count = input.readUnsignedShort();
			if( count > 0 ) {
				values = new boolean[count];
				for(int i=0;i<count;i++) {
					values[i] = input.readBoolean();
				}
			}
		}
	}
	
	@Override
	public void write(DataOutputStream output) throws IOException {
		output.writeByte(flags);
		if( (flags & 1) != 0 ) {
			final int count = (values==null)?0:values.length;
			output.writeShort(count);
			for(int i=0;i<count;i++) {
				output.writeBoolean(values[i]);
			}
		}
	}
	
	public boolean[] getValues() { return values; }
	
	/**
	 * Must be called before write for the array to be sent; a null array then goes out as count 0.
	 */
	public void enableValues() { flags |= 1; }
	
}
