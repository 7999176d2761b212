/*
 * Encodes one optional TaggedRecord array behind a one-byte presence mask, with bit 1 marking it
 * present. The array is a 16-bit unsigned count, and each element is preceded by a 16-bit size.
 * read and write walk the same layout, and getTagged returns the decoded array field directly.
 */
package com.app.records;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class TaggedList implements PacketBody
{
  // bit set of the fields present on the wire
  private byte flags = (byte)(0);

  private TaggedRecord[] tagged;

  @Override
  public final void read(DataInputStream stream)
    throws IOException
  {
    flags = stream.readByte();
    {
      boolean flag = (flags & 1) != 0;
      if (flag)
      {
        // Bit 1 set with a count of zero leaves tagged null. write produces that same count for
        // both a null and an empty array.
        tagged = null;
        int length = stream.readUnsignedShort();
        if (length > 0)
        {
          tagged = new TaggedRecord[length];
          // Each element is decoded from its own copied buffer of exactly size bytes, so however
          // much one TaggedRecord reads, the next size prefix is taken from the right place.
          for (int i = 0; i < length; i++)
          {
            // each element is prefixed by its encoded size
            int size = stream.readUnsignedShort();
            if (size > 0)
            {
              byte[] packet = new byte[size];
              stream.readFully(packet);
              ByteArrayInputStream bais = new ByteArrayInputStream(packet);
              DataInputStream dais = new DataInputStream(bais);
              tagged[i] = null;
              tagged[i] = new TaggedRecord();
              tagged[i].read(dais);
              dais.close();
              bais.close();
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
    stream.writeByte(flags);
    {
      boolean flag = (flags & 1) != 0;
      if (flag)
      {
        int i;
        int length = (tagged == null ? 0 : tagged.length);
        stream.writeShort(length);
        for (i = 0; i < length; i++)
        {
          // A null slot is written as size zero and read back as null.
          if (tagged[i] == null) stream.writeShort((short)(0));
          else
          {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream daos = new DataOutputStream(baos);
            tagged[i].write(daos);
            byte[] packet = baos.toByteArray();
            daos.close();
            baos.close();
            stream.writeShort((short)(packet.length));
            stream.write(packet);
          }
        }
      }
    }
  }

  public final TaggedRecord[] getTagged()
  {
    return tagged;
  }
}
