/*
 * Carries seven optional fields chosen by a leading flag byte, one of which is a list of nested
 * Item records. Read and write handle bits 1 through 64 in the same fixed order, and each
 * has-method tests the bit the serializer checks. Each nested Item travels as a two-byte length
 * followed by that many bytes. The setters change only values, not flags, so a set level, amount
 * or bonus is written only if its bit is already set.
 */
package com.app.item;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Equipment
implements PacketBody
{
	// Bit mask of the fields present in the serialized form
	private byte flags = 0;

	private byte kind;

	private Item[] parts;

	private byte slot;

	private int amount;

	private byte grade;

	private byte level;

	private int bonus;

	public final byte getKind()
	{
		return this.kind;
	}

	public final void setLevel(byte value)
	{
		this.level = value;
	}

	public final void setAmount(int value)
	{
		this.amount = value;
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
				this.parts = null;
				// An unsigned count of 0 leaves parts null rather than an empty array. A count of
				// 3 allocates three slots, which are then filled one at a time.
				int count = stream.readUnsignedShort();
				if (count > 0)
				{
					this.parts = new Item[count];
					for (int i = 0; i < count; i++)
					{
						int size = stream.readUnsignedShort();
						// A length of 0 marks an absent element, which stays null. Write emits 0
						// for null entries, so nulls survive a round trip.
						if (size > 0)
						{
							byte[] buffer = new byte[size];
							// Reading exactly size bytes into a buffer confines Item.read to its
							// own block. The outer stream therefore moves on by the prefixed
							// length, whatever Item.read consumes.
							stream.readFully(buffer);
							ByteArrayInputStream input = new ByteArrayInputStream(buffer);
							DataInputStream reader = new DataInputStream(input);
							this.parts[i] = null;
							Item item = new Item();
							this.parts[i] = item;
							item.read(reader);
							reader.close();
							input.close();
						}
					}
				}
			}
		}
		{
			if ((this.flags & 4) != 0)
			{
				this.slot = stream.readByte();
			}
		}
		{
			if ((this.flags & 8) != 0)
			{
				this.amount = stream.readInt();
			}
		}
		{
			if ((this.flags & 16) != 0)
			{
				this.grade = stream.readByte();
			}
		}
		{
			if ((this.flags & 32) != 0)
			{
				this.level = stream.readByte();
			}
		}
		{
			if ((this.flags & 64) != 0)
			{
				this.bonus = stream.readInt();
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
				// A null parts array and an empty one both write count 0, and both read back as
				// null.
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
						// The Item is written into a buffer first because its byte length must
						// come before it on the wire.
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
		{
			if ((this.flags & 4) != 0)
			{
				stream.writeByte(this.slot);
			}
		}
		{
			if ((this.flags & 8) != 0)
			{
				stream.writeInt(this.amount);
			}
		}
		{
			if ((this.flags & 16) != 0)
			{
				stream.writeByte(this.grade);
			}
		}
		{
			if ((this.flags & 32) != 0)
			{
				stream.writeByte(this.level);
			}
		}
		{
			if ((this.flags & 64) != 0)
			{
				stream.writeInt(this.bonus);
			}
		}
	}

	public final void setBonus(int value)
	{
		this.bonus = value;
	}

	public final boolean hasParts()
	{
		return (this.flags & 2) != 0;
	}

	public final Item[] getParts()
	{
		return this.parts;
	}

	public final byte getSlot()
	{
		return this.slot;
	}

	public final boolean hasAmount()
	{
		return (this.flags & 8) != 0;
	}

	public final int getAmount()
	{
		return this.amount;
	}

	public final byte getGrade()
	{
		return this.grade;
	}

	public final boolean hasLevel()
	{
		return (this.flags & 32) != 0;
	}

	public final byte getLevel()
	{
		return this.level;
	}

	public final boolean hasBonus()
	{
		return (this.flags & 64) != 0;
	}

	public final int getBonus()
	{
		return this.bonus;
	}
}
