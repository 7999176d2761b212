/*
 * Serializes a layer byte and a list of Placement records behind a flag byte: bit 1 for the layer
 * and bit 2 for the list. Each Placement is framed by a two-byte length so that its read works on
 * its own buffer. There are no setters, so content comes only from read.
 */
package com.app.map;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Grid
implements PacketBody
{
	// Bit mask of the fields present in the serialized form
	private byte flags = 0;

	private byte layer;

	private Placement[] cells;

	public final byte getLayer()
	{
		return this.layer;
	}

	@Override
	public final void read(DataInputStream stream)
	throws IOException
	{
		this.flags = stream.readByte();
		{
			if ((this.flags & 1) != 0)
			{
				this.layer = stream.readByte();
			}
		}
		{
			if ((this.flags & 2) != 0)
			{
				this.cells = null;
				// A count of 0 leaves cells null. For a count of 2, the loop reads two
				// length-prefixed blocks, and a block of length 0 leaves its cell null.
				int count = stream.readUnsignedShort();
				if (count > 0)
				{
					this.cells = new Placement[count];
					for (int i = 0; i < count; i++)
					{
						int size = stream.readUnsignedShort();
						if (size > 0)
						{
							byte[] buffer = new byte[size];
							stream.readFully(buffer);
							ByteArrayInputStream input = new ByteArrayInputStream(buffer);
							DataInputStream reader = new DataInputStream(input);
							this.cells[i] = null;
							Placement item = new Placement();
							this.cells[i] = item;
							item.read(reader);
							reader.close();
							input.close();
						}
					}
				}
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
				stream.writeByte(this.layer);
			}
		}
		{
			if ((this.flags & 2) != 0)
			{
				// The count is written with writeShort, which matches readUnsignedShort on the way
				// in. Null entries become length 0.
				int count = (this.cells == null) ? 0 : this.cells.length;
				stream.writeShort(count);
				for (int i = 0; i < count; i++)
				{
					if (this.cells[i] == null)
					{
						stream.writeShort(0);
					}
					else
					{
						// The Placement is buffered first so that its length can precede its
						// bytes. With both bits set, a Placement takes 6 bytes: the flag, a
						// four-byte offset and the kind.
						ByteArrayOutputStream output = new ByteArrayOutputStream();
						DataOutputStream writer = new DataOutputStream(output);
						this.cells[i].write(writer);
						byte[] buffer = output.toByteArray();
						writer.close();
						output.close();
						stream.writeShort(buffer.length);
						stream.write(buffer);
					}
				}
			}
		}
	}

	public final Placement[] getCells()
	{
		return this.cells;
	}
}
