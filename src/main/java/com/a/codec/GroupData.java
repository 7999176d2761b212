/*
 * Encodes and decodes two optional Attributes arrays behind a one-byte presence mask, with bit 1
 * for items and bit 2 for extras, in that wire order. Each array that is present is a 16-bit
 * unsigned count followed by elements, and each element is preceded by its 16-bit encoded size.
 * read and write walk the same layout, so they must stay aligned for a round trip. flags starts at
 * zero and only read replaces it, so the has methods report what the last decoded payload carried.
 */
package com.a.codec;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GroupData implements PacketBody
{
  // bit set of the fields present on the wire
  private byte flags = (byte)(0);

  /**
   * Decoded only when bit 1 is set. A count of zero leaves it null, and an element of size zero
   * leaves its slot null.
   */
  private Attributes[] items;

  private Attributes[] extras;

  @Override
  public final void read(DataInputStream stream)
    throws IOException
  {
    // Fields whose bit is clear keep the values they held before this call.
    flags = stream.readByte();
    {
      boolean flag = (flags & 1) != 0;
      if (flag)
      {
        items = null;
        int length = stream.readUnsignedShort();
        if (length > 0)
        {
          items = new Attributes[length];
          for (int i = 0; i < length; i++)
          {
            // each element is prefixed by its encoded size
            int size = stream.readUnsignedShort();
            // A size of zero is how write encodes a null element, so the slot stays null and no
            // element bytes are consumed.
            if (size > 0)
            {
              // Copying the element into its own buffer limits its read to exactly size bytes. Any
              // bytes it leaves unread are dropped, so the next size prefix still lines up.
              byte[] packet = new byte[size];
              stream.readFully(packet);
              ByteArrayInputStream bais = new ByteArrayInputStream(packet);
              DataInputStream dais = new DataInputStream(bais);
              items[i] = null;
              items[i] = new Attributes();
              items[i].read(dais);
              dais.close();
              bais.close();
            }
          }
        }
      }
    }
    {
      boolean flag = (flags & 2) != 0;
      if (flag)
      {
        extras = null;
        int length = stream.readUnsignedShort();
        if (length > 0)
        {
          extras = new Attributes[length];
          for (int i = 0; i < length; i++)
          {
            int size = stream.readUnsignedShort();
            if (size > 0)
            {
              byte[] packet = new byte[size];
              stream.readFully(packet);
              ByteArrayInputStream bais = new ByteArrayInputStream(packet);
              DataInputStream dais = new DataInputStream(bais);
              extras[i] = null;
              extras[i] = new Attributes();
              extras[i].read(dais);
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
        int length = (items == null ? 0 : items.length);
        // A null array and an empty one both produce a count of zero, which read turns back into
        // null.
        stream.writeShort(length);
        for (i = 0; i < length; i++)
        {
          if (items[i] == null) stream.writeShort((short)(0));
          else
          {
            // The element is encoded into a scratch buffer first because its byte length has to be
            // written before its bytes.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream daos = new DataOutputStream(baos);
            items[i].write(daos);
            byte[] packet = baos.toByteArray();
            daos.close();
            baos.close();
            stream.writeShort((short)(packet.length));
            stream.write(packet);
          }
        }
      }
    }
    {
      boolean flag = (flags & 2) != 0;
      if (flag)
      {
        int i;
        int length = (extras == null ? 0 : extras.length);
        stream.writeShort(length);
        for (i = 0; i < length; i++)
        {
          if (extras[i] == null) stream.writeShort((short)(0));
          else
          {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream daos = new DataOutputStream(baos);
            extras[i].write(daos);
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

  public final boolean hasItems()
  {
    return (flags & 1) != 0;
  }

  public final Attributes[] getItems()
  {
    return items;
  }

  public final boolean hasExtras()
  {
    return (flags & 2) != 0;
  }

  public final Attributes[] getExtras()
  {
    return extras;
  }
}
