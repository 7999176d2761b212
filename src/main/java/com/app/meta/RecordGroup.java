/*
 * Serializes a version number, a mode byte and a list of ExtendedSparseRecord entries, each
 * guarded by its own bit in a leading flags byte: 1 for version, 2 for mode, 4 for entries. Each
 * entry is framed by an unsigned 16-bit byte length and parsed from its own buffer. Empty frames
 * stand for null slots in both directions. read and write check the bits in the same order, so
 * read consumes exactly what write produced.
 */
package com.app.meta;

import app.io.PacketBody;
import com.data.records.ExtendedSparseRecord;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class RecordGroup implements PacketBody {
	
	/**
	 * A field whose bit is clear keeps its value across read and is skipped by write.
	 */
	private byte    flags   = 0;
	
	private short   version;
	private byte    mode    = 0;
	private ExtendedSparseRecord[] entries;
	
	
	public short getVersion() { return version; }
	
	public void setMode(byte mode) { this.mode    = mode; }
	
	@Override
	public void read(DataInputStream input) throws IOException {
		flags = input.readByte();
		if( (flags & 1) != 0 ) version = input.readShort();
		if( (flags & 2) != 0 ) mode    = input.readByte();
		if( (flags & 4) != 0 ) {
			entries = null;
			// With bit 4 set on input, any earlier entries are discarded. A count of 0 leaves
			// entries null, and a zero size leaves that slot null, so an entry whose serialized
			// form is empty also reads back as null.
			final int count = input.readUnsignedShort();
			if( count > 0 ) {
				entries = new ExtendedSparseRecord[count];
				for(int i=0;i<count;i++) {
					final int size = input.readUnsignedShort();
					if( size > 0 ) {
						final byte[] buffer = new byte[size];
						input.readFully(buffer);
						final ByteArrayInputStream  bais = new ByteArrayInputStream(buffer);
						final   DataInputStream subinput = new   DataInputStream(       bais);
						entries[i] = null;
						entries[i] = new ExtendedSparseRecord();
						entries[i].read(subinput);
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
		if( (flags & 1) != 0 ) output.writeShort(version);
		if( (flags & 2) != 0 ) output.writeByte(mode   );
		if( (flags & 4) != 0 ) {
			// Count and lengths go through writeShort, which keeps only the low 16 bits. Each
			// entry is buffered first so that its length can precede its bytes.
			final int count = (entries==null)?0:entries.length;
			output.writeShort(count);
			for(int i=0;i<count;i++) {
				if( entries[i]==null ) {
					output.writeShort(0);
				} else {
					final ByteArrayOutputStream  baos = new ByteArrayOutputStream();
					final   DataOutputStream suboutput = new   DataOutputStream(       baos);
					entries[i].write(suboutput);
					final byte[] buffer = baos.toByteArray();
					suboutput.close();
					 baos.close();
					output.writeShort(buffer.length);
					output.write(buffer);
				}
			}
		}
	}
	
	public void setVersion(short version) { this.version = version; }
	
	public byte getMode() { return mode; }
	
	public ExtendedSparseRecord[] getEntries() { return entries; }
	
	/**
	 * ORs in 3, which sets only the version and mode bits. Bit 4 for entries is left as it was, so
	 * this call alone does not make write send the entries.
	 */
	public void markAllPresent() {
		flags |= 3;
	}
	
}
