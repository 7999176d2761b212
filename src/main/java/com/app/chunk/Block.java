/*
 * Serializes a record of eight optional fields, where a 16-bit presence mask goes first and
 * decides which fields follow, in bit order 0 to 7. read and write walk the same bit order, so
 * read consumes exactly the bytes that write produced. Outside read, the mask changes only through
 * resetFlags and enableKind. The setters store values but leave the mask alone, so a field set
 * without its bit stays off the wire.
 */
package com.app.chunk;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Block implements PacketBody {
	
	/**
	 * Bit n marks field n present, from bit 0 for kind to bit 7 for extra. Bits 8 to 15 are
	 * carried through read and write but select no field.
	 */
	private short presence = 0;
	
	private byte kind;
	private int offset;
	private int length;
	private short width;
	private String label;
	private int start;
	private int end;
	private byte extra;
	
	
	public byte getKind() { return kind; }

	public void setOffset(final int offset) { this.offset = offset; }
	@Override
	public void read(DataInputStream input) throws IOException {
		// Fields whose bit is clear are not touched, so they keep whatever this instance held
		// before. Example: mask 5 (bits 0 and 2) reads one byte for kind and then four bytes for
		// length, seven bytes with the mask.
		presence = input.readShort();
		if( (presence&(1<<0)) != 0 ) kind = input.readByte();
		if( (presence&(1<<1)) != 0 ) offset = input.readInt();
		if( (presence&(1<<2)) != 0 ) length = input.readInt();
		if( (presence&(1<<3)) != 0 ) width = input.readShort();
		if( (presence&(1<<4)) != 0 ) label = input.readUTF();
		if( (presence&(1<<5)) != 0 ) start = input.readInt();
		if( (presence&(1<<6)) != 0 ) end = input.readInt();
		if( (presence&(1<<7)) != 0 ) extra = input.readByte();
	}
	
	@Override
	public void write(DataOutputStream output) throws IOException {
		output.writeShort(presence);
		if( (presence&(1<<0)) != 0 ) output.writeByte(kind);
		if( (presence&(1<<1)) != 0 ) output.writeInt(offset);
		if( (presence&(1<<2)) != 0 ) output.writeInt(length);
		if( (presence&(1<<3)) != 0 ) output.writeShort(width);
		// A null label is written as an empty string, so it reads back as an empty string rather
		// than null.
		if( (presence&(1<<4)) != 0 ) output.writeUTF((label==null)?"":label);
		if( (presence&(1<<5)) != 0 ) output.writeInt(start);
		if( (presence&(1<<6)) != 0 ) output.writeInt(end);
		if( (presence&(1<<7)) != 0 ) output.writeByte(extra);
	}
	
	
	
	public void setLabel(String label) { this.label = label; }

	public void setWidth(short width) { this.width = width; }

	public void setLength(final int length) { this.length = length; }

	/**
	 * The has methods test only the mask, so they reflect the last read or the flag methods, not
	 * whether a setter was called.
	 */
	public boolean hasOffset() { return (presence&(1<<1)) != 0; }
	public int getOffset() { return offset; }

	public void setStart(final int start) { this.start = start; }

	public void setEnd(final int end) { this.end = end; }

	public boolean hasLength() { return (presence&(1<<2)) != 0; }
	public int getLength() { return length; }

	public boolean hasWidth() { return (presence&(1<<3)) != 0; }
	public short getWidth() { return width; }

	public boolean hasLabel() { return (presence&(1<<4)) != 0; }
	public String getLabel() { return label; }

	public boolean hasStart() { return (presence&(1<<5)) != 0; }
	public int getStart() { return start; }

	public boolean hasEnd() { return (presence&(1<<6)) != 0; }
	public int getEnd() { return end; }

	public byte getExtra() { return extra; }
	
	/**
	 * With the mask cleared, the next write emits only the two mask bytes.
	 */
	public void resetFlags() {
		presence = 0;
	}
	
	/**
	 * Sets bit 0 so that write emits kind; the other bits stay as they were.
	 */
	public void enableKind() { presence |= 1<<0; }
	
}
