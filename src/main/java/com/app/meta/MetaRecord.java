/*
 * Serializes a record of nine optional fields selected by a 16-bit presence mask, which is written
 * first and then checked field by field in bit order 0 to 8. read and write use the same order, so
 * read consumes exactly what write produced. Setters only store values; the mask comes from read
 * or from addFlags, which ORs caller bits into it. Callers must therefore add the bit for each
 * field they want sent. Fields whose bit is clear are neither written nor overwritten on read.
 */
package com.app.meta;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class MetaRecord implements PacketBody {
	
	/**
	 * The bits are 0 kind, 1 title, 2 index, 3 summary, 4 size, 5 owner, 6 timestamp, 7 revision
	 * and 8 level. Bit 8 lies above the low byte, so this mask needs a full short.
	 */
	private short presence = 0;
	
	private byte   kind    = 0;
	private String title;
	private int    index;
	private String summary;
	private int    size;
	private String owner;
	private long   timestamp;
	private int    revision; 
	private byte   level;
	
	
	public byte getKind    (               ) { return kind; }
	public void setKind    (final byte kind) { this.kind =  kind; }
	
	public void setIndex(final int index) { this.index = index; }
	
	public void setTimestamp(final long timestamp) { this.timestamp = timestamp; }
	
	@Override
	public void read(DataInputStream input) throws IOException {
		// Example: mask 66 (bits 1 and 6) reads a UTF title, which is a two-byte length followed
		// by its bytes, then an eight-byte timestamp, and leaves the other seven fields as they
		// were.
		presence = input.readShort();
		if( ( presence & (1<<0) ) != 0 ) kind      = input.readByte();
		if( ( presence & (1<<1) ) != 0 ) title     = input.readUTF ();
		if( ( presence & (1<<2) ) != 0 ) index     = input.readInt ();
		if( ( presence & (1<<3) ) != 0 ) summary   = input.readUTF ();
		if( ( presence & (1<<4) ) != 0 ) size      = input.readInt ();
		if( ( presence & (1<<5) ) != 0 ) owner     = input.readUTF ();
		if( ( presence & (1<<6) ) != 0 ) timestamp = input.readLong();
		if( ( presence & (1<<7) ) != 0 ) revision  = input.readInt ();
		if( ( presence & (1<<8) ) != 0 ) level     = input.readByte();
	}
	
	@Override
	public void write(DataOutputStream output) throws IOException {
		output.writeShort(presence);
		if( ( presence & (1<<0) ) != 0 ) output.writeByte (kind);
		// Null strings go out as empty strings, so title, summary and owner read back as empty
		// rather than null. writeUTF throws for a string whose encoded form exceeds 65535 bytes.
		if( ( presence & (1<<1) ) != 0 ) output.writeUTF  ((title  ==null)?"":title  );
		if( ( presence & (1<<2) ) != 0 ) output.writeInt  (index       );
		if( ( presence & (1<<3) ) != 0 ) output.writeUTF  ((summary==null)?"":summary);
		if( ( presence & (1<<4) ) != 0 ) output.writeInt  (size        );
		if( ( presence & (1<<5) ) != 0 ) output.writeUTF  ((owner  ==null)?"":owner  );
		if( ( presence & (1<<6) ) != 0 ) output.writeLong (timestamp   );
		if( ( presence & (1<<7) ) != 0 ) output.writeInt  (revision    );
		if( ( presence & (1<<8) ) != 0 ) output.writeByte (level       );
	}
	
	
	
	
	
	
	public void   setTitle(final String title) { this.title = title; }
	public String getTitle(                  ) { return    title  ; }
	
	public void setLevel(final byte level) { this.level = level; }
	
	public void setSize(final int size) { this.size = size; }
	
	public void     setSummary(final String summary) { this.summary = summary; }
	public int         getIndex(                   ) { return        index  ; }
	public void     setRevision(final int revision ) { this.revision = revision; }
	public void        setOwner(final String owner ) { this.owner    = owner; }
	
	public String getSummary() { return summary; }
	
	
	/**
	 * The compound assignment narrows to short, so bits above 15 are dropped and only bits 0 to 8
	 * select fields. Bits can only be added here; none are cleared.
	 */
	public void addFlags(final int flags) { presence |= flags; }
	public int getSize() { return size; }
	public String getOwner() { return owner; }
	public long getTimestamp() { return timestamp; }
	public int getRevision() { return revision; }
	public byte getLevel() { return level; }
	
}
