/*
 * Wraps one optional list of ConfigBlock records, present when flag bit 1 is set. Each block is
 * written as a two-byte length and its bytes. It is read back through a DataInputStream over
 * exactly that buffer, so the outer stream moves on by the prefixed length whatever
 * ConfigBlock.read consumes. There is no setter, so parts come only from read.
 */
package com.app.sprite;

import app.io.PacketBody;

import com.app.part.ConfigBlock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Assembly
implements PacketBody
{
	// Bit mask of the fields present in the serialized form
	private byte flags = 0;

	private ConfigBlock[] parts;

	@Override
	public final void read(DataInputStream stream)
	throws IOException
	{
		this.flags = stream.readByte();
		{
			if ((this.flags & 1) != 0)
			{
				this.parts = null;
				// A count of 0 yields null parts, and elements framed with length 0 stay null.
				int count = stream.readUnsignedShort();
				if (count > 0)
				{
					this.parts = new ConfigBlock[count];
					for (int i = 0; i < count; i++)
					{
						int size = stream.readUnsignedShort();
						if (size > 0)
						{
							byte[] buffer = new byte[size];
							stream.readFully(buffer);
							ByteArrayInputStream input = new ByteArrayInputStream(buffer);
							DataInputStream reader = new DataInputStream(input);
							this.parts[i] = null;
							ConfigBlock item = new ConfigBlock();
							this.parts[i] = item;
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
				// A null parts array and an empty one both write count 0 and read back as null. A
				// null element writes length 0.
				int count = (this.parts == null) ? 0 : this.parts.length;
				stream.writeShort(count);
				for (int i = 0; i < count; i++)
				{
					if (this.parts[i] == null)
					{
						stream.writeShort(0);
					}
					else
					{
						ByteArrayOutputStream output = new ByteArrayOutputStream();
						DataOutputStream writer = new DataOutputStream(output);
						this.parts[i].write(writer);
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

	public final ConfigBlock[] getParts()
	{
		return this.parts;
	}
}
