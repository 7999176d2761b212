/*
 * Serializes a kind, a size, an optional nested Descriptor, an optional nested Equipment and a
 * quality, under flag bits 1, 2, 4, 8 and 16. Each nested record is written as a two-byte length
 * followed by its own bytes. It is read back through a separate stream over exactly that many
 * bytes. To build a record carrying only the kind, call prepareRequest, which clears all flags,
 * then finishRequest, which sets bit 1; in the reverse order the kind bit would be cleared again.
 */
package com.app.item;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Slot
implements PacketBody
{
	// Bit mask of the fields present in the serialized form
	private byte flags = 0;

	private byte kind;

	private byte size;

	private Descriptor descriptor;

	private Equipment equipment;

	private byte quality;

	public final byte getKind()
	{
		return this.kind;
	}

	@Override
	public final void read(DataInputStream stream)
	throws IOException
	{
		this.flags = stream.readByte();
		{
			if ((this.flags & 1) != 0)
			{
				this.kind = stream.readByte();
			}
		}
		{
			if ((this.flags & 2) != 0)
			{
				this.size = stream.readByte();
			}
		}
		{
			if ((this.flags & 4) != 0)
			{
				byte[] buffer = null;
				// Here the two-byte length prefixes a single Descriptor rather than a count. A
				// length of 0 means none is present and nothing more is read.
				int size = stream.readUnsignedShort();
				if (size > 0)
				{
					buffer = new byte[size];
					stream.readFully(buffer);
					ByteArrayInputStream input = new ByteArrayInputStream(buffer);
					DataInputStream reader = new DataInputStream(input);
					this.descriptor = null;
					Descriptor item = new Descriptor();
					this.descriptor = item;
					item.read(reader);
					reader.close();
					input.close();
				}
			}
		}
		{
			if ((this.flags & 8) != 0)
			{
				byte[] buffer = null;
				// Equipment uses the same length-prefixed scheme, and its own read may in turn
				// decode a list of Items inside this buffer.
				int size = stream.readUnsignedShort();
				if (size > 0)
				{
					buffer = new byte[size];
					stream.readFully(buffer);
					ByteArrayInputStream input = new ByteArrayInputStream(buffer);
					DataInputStream reader = new DataInputStream(input);
					this.equipment = null;
					Equipment item = new Equipment();
					this.equipment = item;
					item.read(reader);
					reader.close();
					input.close();
				}
			}
		}
		{
			if ((this.flags & 16) != 0)
			{
				this.quality = stream.readByte();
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
				stream.writeByte(this.kind);
			}
		}
		{
			if ((this.flags & 2) != 0)
			{
				stream.writeByte(this.size);
			}
		}
		{
			if ((this.flags & 4) != 0)
			{
				// A null descriptor with bit 4 set is written as length 0, which the reader takes
				// as absent.
				if (this.descriptor == null)
				{
					stream.writeShort(0);
				}
				else
				{
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					DataOutputStream writer = new DataOutputStream(output);
					this.descriptor.write(writer);
					byte[] buffer = output.toByteArray();
					writer.close();
					output.close();
					stream.writeShort(buffer.length);
					stream.write(buffer);
				}
			}
		}
		{
			if ((this.flags & 8) != 0)
			{
				if (this.equipment == null)
				{
					stream.writeShort(0);
				}
				else
				{
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					DataOutputStream writer = new DataOutputStream(output);
					this.equipment.write(writer);
					byte[] buffer = output.toByteArray();
					writer.close();
					output.close();
					stream.writeShort(buffer.length);
					stream.write(buffer);
				}
			}
		}
		{
			if ((this.flags & 16) != 0)
			{
				stream.writeByte(this.quality);
			}
		}
	}

	public final byte getSize()
	{
		return this.size;
	}

	public final Descriptor getDescriptor()
	{
		return this.descriptor;
	}

	public final Equipment getEquipment()
	{
		return this.equipment;
	}

	public final byte getQuality()
	{
		return this.quality;
	}

	public final void reset()
	{
		// With all flags cleared, write emits only a zero flag byte, whatever field values are
		// held.
		this.flags = 0;
	}

	public final void enableKind()
	{
		this.flags |= 1;
	}

	public final void prepareRequest() { reset(); }
	public final void finishRequest() { enableKind(); }
}
