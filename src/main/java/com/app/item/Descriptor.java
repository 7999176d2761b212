/*
 * Reads and writes up to four optional fields: a name, a byte code, a hint and a note. A leading
 * flag byte says which fields are present, and read and write walk bits 1, 2, 4 and 8 in the same
 * order, so the two methods must stay in step. The getters return whatever the last read stored.
 */
package com.app.item;

import app.io.PacketBody;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Descriptor
implements PacketBody
{
	// Bit mask of the fields present in the serialized form
	private byte flags = 0;

	private String name;

	private byte code;

	private String hint;

	private String note;

	public final String getName()
	{
		return this.name;
	}

	@Override
	public final void read(DataInputStream stream)
	throws IOException
	{
		// The flag byte is replaced on every read, but a field whose bit is now clear keeps any
		// value read earlier. For flags 0x05, only the name and the hint are read.
		this.flags = stream.readByte();
		{
			if ((this.flags & 1) != 0)
			{
				this.name = stream.readUTF();
			}
		}
		{
			if ((this.flags & 2) != 0)
			{
				this.code = stream.readByte();
			}
		}
		{
			if ((this.flags & 4) != 0)
			{
				this.hint = stream.readUTF();
			}
		}
		{
			if ((this.flags & 8) != 0)
			{
				this.note = stream.readUTF();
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
				// A null string is written as an empty one, so after a round trip the field holds
				// an empty string rather than null.
				stream.writeUTF((this.name == null) ? "" : this.name);
			}
		}
		{
			if ((this.flags & 2) != 0)
			{
				stream.writeByte(this.code);
			}
		}
		{
			if ((this.flags & 4) != 0)
			{
				stream.writeUTF((this.hint == null) ? "" : this.hint);
			}
		}
		{
			if ((this.flags & 8) != 0)
			{
				stream.writeUTF((this.note == null) ? "" : this.note);
			}
		}
	}

	public final byte getCode()
	{
		return this.code;
	}

	public final String getHint()
	{
		return this.hint;
	}

	public final String getNote()
	{
		return this.note;
	}
}
