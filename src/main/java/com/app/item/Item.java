/*
 * Holds five optional fields (a rank, a label, a count, a mode and a tier) under flag bits 1, 2,
 * 4, 8 and 16, serialized in that order. setMode changes only the value; enableMode must also be
 * called before write for the mode to be sent, in either order. The short accessors at the end are
 * other names for the same fields.
 */
package com.app.item;

import app.io.PacketBody;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Item
implements PacketBody
{
	// Bit mask of the fields present in the serialized form
	private byte flags = 0;

	private byte rank;

	private String label;

	private int count;

	private byte mode;

	private byte tier;

	public final byte getRank()
	{
		return this.rank;
	}

	public final void setMode(byte value)
	{
		this.mode = value;
	}

	@Override
	public final void read(DataInputStream stream)
	throws IOException
	{
		this.flags = stream.readByte();
		{
			if ((this.flags & 1) != 0)
			{
				this.rank = stream.readByte();
			}
		}
		{
			if ((this.flags & 2) != 0)
			{
				this.label = stream.readUTF();
			}
		}
		{
			if ((this.flags & 4) != 0)
			{
				this.count = stream.readInt();
			}
		}
		{
			if ((this.flags & 8) != 0)
			{
				this.mode = stream.readByte();
			}
		}
		{
			if ((this.flags & 16) != 0)
			{
				this.tier = stream.readByte();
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
				stream.writeByte(this.rank);
			}
		}
		{
			if ((this.flags & 2) != 0)
			{
				// A null label is written as an empty string, so it reads back as an empty string
				// rather than null.
				stream.writeUTF((this.label == null) ? "" : this.label);
			}
		}
		{
			if ((this.flags & 4) != 0)
			{
				stream.writeInt(this.count);
			}
		}
		{
			if ((this.flags & 8) != 0)
			{
				stream.writeByte(this.mode);
			}
		}
		{
			if ((this.flags & 16) != 0)
			{
				stream.writeByte(this.tier);
			}
		}
	}

	public final String getLabel()
	{
		return this.label;
	}

	public final int getCount()
	{
		return this.count;
	}

	public final byte getMode()
	{
		return this.mode;
	}

	public final byte getTier()
	{
		return this.tier;
	}

	public final void enableMode()
	{
		this.flags |= 8;
	}

	/**
	 * getAction returns rank and getId returns mode. setIndex is setMode, so it too needs
	 * enableMode before the value reaches the stream.
	 */
	public final byte getAction() { return rank; }
	public final byte getId() { return mode; }
	public final void setIndex(byte index) { setMode(index); }
	public final String getName() { return label; }
}
