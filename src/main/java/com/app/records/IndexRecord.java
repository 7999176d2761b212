/*
 * Reads and writes a short index and an optional short array behind a one-byte presence mask, with
 * bit 1 for index and bit 2 for indices, in that order.
 */
package com.app.records;

import app.io.PacketBody;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class IndexRecord implements PacketBody
{
  // bit set of the fields present on the wire
  private byte flags = (byte)(0);

  private short index;

  private short[] indices;

  @Override
  public final void read(DataInputStream stream)
    throws IOException
  {
    flags = stream.readByte();
    {
      boolean flag = (flags & 1) != 0;
      if (flag)
      {
        index = stream.readShort();
      }
    }
    {
      boolean flag = (flags & 2) != 0;
      if (flag)
      {
        // Unlike the record lists, elements here are raw two-byte shorts with no size prefix, so a
        // count of 3 is followed by exactly 6 bytes.
        indices = null;
        int length = stream.readUnsignedShort();
        if (length > 0)
        {
          indices = new short[length];
          for (int i = 0; i < length; i++)
          {
            indices[i] = stream.readShort();
          }
        }
      }
    }
  }

  @Override
  public final void write(DataOutputStream stream)
    throws IOException
  {
    stream.writeByte(flags);
    {
      boolean flag = (flags & 1) != 0;
      if (flag)
      {
        stream.writeShort(index);
      }
    }
    {
      boolean flag = (flags & 2) != 0;
      if (flag)
      {
        int i;
        // A null or empty array writes a count of zero, which read turns back into null.
        int length = (indices == null ? 0 : indices.length);
        stream.writeShort(length);
        for (i = 0; i < length; i++)
        {
          stream.writeShort(indices[i]);
        }
      }
    }
  }

  public final short getIndex()
  {
    return index;
  }

  public final short[] getIndices()
  {
    return indices;
  }
}
