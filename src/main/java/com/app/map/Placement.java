/*
 * Holds an int offset and a byte kind behind flag bits 1 and 2, read and written in that order. A
 * full record is 6 bytes. The setters leave the flags alone and only enableKind sets a bit, so a
 * locally set offset is written only if bit 1 came from an earlier read.
 */
package com.app.map;

import app.io.PacketBody;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Placement
implements PacketBody
{
	// Bit mask of the fields present in the serialized form
	private byte flags = 0;

	private int offset;

	private byte kind;

	public final int getOffset()
	{
		return this.offset;
	}

	public final void setKind(byte value)
	{
		this.kind = value;
	}

	public final void setOffset(int value)
	{
		this.offset = value;
	}

	@Override
	public final void read(DataInputStream stream)
	throws IOException
	{
		this.flags = stream.readByte();
		{
			if ((this.flags & 1) != 0)
			{
				this.offset = stream.readInt();
			}
		}
		{
			if ((this.flags & 2) != 0)
			{
				this.kind = stream.readByte();
			}
		}
	}

	@Override
	public final void write(DataOutputStream stream)
	throws IOException
	{
		stream.writeByte(this.flags);
		{
			if ((this.flags & 1) != 0)
			{
				stream.writeInt(this.offset);
			}
		}
		{
			if ((this.flags & 2) != 0)
			{
				stream.writeByte(this.kind);
			}
		}
	}

	public final byte getKind()
	{
		return this.kind;
	}

	public final void enableKind()
	{
		this.flags |= 2;
	}

	/**
	 * All five int accessors here return the same offset field, and getCurrencyId returns kind.
	 */
	public final int getAmount() { return offset; }
	public final int getValue() { return offset; }
	public final int getCount() { return offset; }
	public final int getCapacity() { return offset; }
	public final int getCode() { return offset; }
	public final byte getCurrencyId() { return kind; }
}
