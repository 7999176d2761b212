/*
 * Serializes a tag byte, a jagged two-dimensional int array and a stamp under flag bits 1, 2 and
 * 4. The array rows are written inline, each as a two-byte row length followed by that many
 * four-byte ints, with no per-row framing. setTag and setMatrix do not set flag bits, so their
 * values are written only when those bits are already set.
 */
package com.app.sprite;

import app.io.PacketBody;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Mark
implements PacketBody
{
	// Bit mask of the fields present in the serialized form
	private byte flags = 0;

	private byte tag;

	private int[][] matrix;

	private int stamp;

	public final void setTag(byte value)
	{
		this.tag = value;
	}

	@Override
	public final void read(DataInputStream stream)
	throws IOException
	{
		this.flags = stream.readByte();
		{
			if ((this.flags & 1) != 0)
			{
				this.tag = stream.readByte();
			}
		}
		{
			if ((this.flags & 2) != 0)
			{
				this.matrix = null;
				int count = stream.readUnsignedShort();
				if (count > 0)
				{
					this.matrix = new int[count][];
					for (int i = 0; i < count; i++)
					{
						// A row length of 0 leaves the row null. For example, {{1, 2}, {}} is
						// written as count 2, length 2, ints 1 and 2, then length 0, and reads
						// back as {{1, 2}, null}.
						int size = stream.readUnsignedShort();
						if (size > 0)
						{
							this.matrix[i] = new int[size];
							for (int j = 0; j < size; j++)
							{
								this.matrix[i][j] = stream.readInt();
							}
						}
					}
				}
			}
		}
		{
			if ((this.flags & 4) != 0)
			{
				this.stamp = stream.readInt();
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
				stream.writeByte(this.tag);
			}
		}
		{
			if ((this.flags & 2) != 0)
			{
				int count = (this.matrix == null) ? 0 : this.matrix.length;
				stream.writeShort(count);
				for (int i = 0; i < count; i++)
				{
					int size = (this.matrix[i] == null) ? 0 : this.matrix[i].length;
					stream.writeShort(size);
					for (int j = 0; j < size; j++)
					{
						stream.writeInt(this.matrix[i][j]);
					}
				}
			}
		}
		{
			if ((this.flags & 4) != 0)
			{
				stream.writeInt(this.stamp);
			}
		}
	}

	public final void setMatrix(int[][] value)
	{
		this.matrix = value;
	}

	public final boolean hasTag()
	{
		return (this.flags & 1) != 0;
	}

	public final byte getTag()
	{
		return this.tag;
	}

	public final boolean hasMatrix()
	{
		return (this.flags & 2) != 0;
	}

	public final int[][] getMatrix()
	{
		return this.matrix;
	}

	/**
	 * getCount returns stamp, and getLevels returns the same array object as getMatrix.
	 */
	public final int getCount() { return stamp; }
	public final int[][] getLevels() { return matrix; }
}
