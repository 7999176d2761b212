/*
 * Serializes a list of Slot records and two optional bytes behind a leading flag byte: bit 1 for
 * the list, 2 for weight and 4 for charge, handled in that order by both read and write. Each Slot
 * goes out as a two-byte length and its bytes, and is read back from a buffer of exactly that
 * size. setWeight and setCharge leave the flags alone, so their values reach the stream only when
 * the matching bit is already set.
 */
package com.app.item;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Inventory
implements PacketBody
{
	// Bit mask of the fields present in the serialized form
	private byte flags = 0;

	private Slot[] entries;

	private byte weight;

	private byte charge;

	public final void setWeight(byte value)
	{
		this.weight = value;
	}

	@Override
	public final void read(DataInputStream stream)
	throws IOException
	{
		this.flags = stream.readByte();
		{
			if ((this.flags & 1) != 0)
			{
				this.entries = null;
				// A count of 0 gives null entries, not an empty array. Each element framed with
				// length 0 stays null.
				int count = stream.readUnsignedShort();
				if (count > 0)
				{
					this.entries = new Slot[count];
					for (int i = 0; i < count; i++)
					{
						int size = stream.readUnsignedShort();
						if (size > 0)
						{
							byte[] buffer = new byte[size];
							// readFully either fills the buffer or throws EOFException, so a
							// truncated stream fails here rather than yielding a partial Slot.
							stream.readFully(buffer);
							ByteArrayInputStream input = new ByteArrayInputStream(buffer);
							DataInputStream reader = new DataInputStream(input);
							this.entries[i] = null;
							Slot item = new Slot();
							this.entries[i] = item;
							item.read(reader);
							reader.close();
							input.close();
						}
					}
				}
			}
		}
		{
			if ((this.flags & 2) != 0)
			{
				this.weight = stream.readByte();
			}
		}
		{
			if ((this.flags & 4) != 0)
			{
				this.charge = stream.readByte();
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
				// Null and empty entries both write count 0. A null element writes length 0 and
				// reads back as null.
				int count = (this.entries == null) ? 0 : this.entries.length;
				stream.writeShort(count);
				for (int i = 0; i < count; i++)
				{
					if (this.entries[i] == null)
					{
						stream.writeShort(0);
					}
					else
					{
						// Buffering the Slot first gives the byte length that must precede it.
						ByteArrayOutputStream output = new ByteArrayOutputStream();
						DataOutputStream writer = new DataOutputStream(output);
						this.entries[i].write(writer);
						byte[] buffer = output.toByteArray();
						writer.close();
						output.close();
						stream.writeShort(buffer.length);
						stream.write(buffer);
					}
				}
			}
		}
		{
			if ((this.flags & 2) != 0)
			{
				stream.writeByte(this.weight);
			}
		}
		{
			if ((this.flags & 4) != 0)
			{
				stream.writeByte(this.charge);
			}
		}
	}

	public final boolean hasEntries()
	{
		return (this.flags & 1) != 0;
	}

	public final void setCharge(byte value)
	{
		this.charge = value;
	}

	public final Slot[] getEntries()
	{
		return this.entries;
	}

	public final boolean hasWeight()
	{
		return (this.flags & 2) != 0;
	}

	public final byte getWeight()
	{
		return this.weight;
	}

	public final boolean hasCharge()
	{
		return (this.flags & 4) != 0;
	}

	public final byte getCharge()
	{
		return this.charge;
	}
}
