/*
 * Encodes two short bounds and an optional nested TextRecord behind a one-byte presence mask: bit
 * 1 for minId, bit 2 for maxId and bit 4 for info, in that wire order. The nested record goes out
 * as a 16-bit size followed by its own encoding, so read can hand it exactly its bytes. hasInfo
 * reports bit 4 of the last decoded mask, not whether info is non-null.
 */
package com.app.records;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class NestedRecord implements PacketBody
{
  // bit set of the fields present on the wire
  private byte flags = (byte)(0);

  private short minId;

  private short maxId;

  private TextRecord info;

  @Override
  public final void read(DataInputStream stream)
    throws IOException
  {
    flags = stream.readByte();
    {
      boolean flag = (flags & 1) != 0;
      if (flag)
      {
        minId = stream.readShort();
      }
    }
    {
      boolean flag = (flags & 2) != 0;
      if (flag)
      {
        maxId = stream.readShort();
      }
    }
    {
      boolean flag = (flags & 4) != 0;
      if (flag)
      {
        // nested record is prefixed by its encoded size
        int length = stream.readUnsignedShort();
        // A zero size, which write emits for a null info, skips decoding and leaves info as it was
        // before this read.
        if (length > 0)
        {
          // The private buffer keeps TextRecord.read from consuming bytes past its own encoding.
          byte[] packet = new byte[length];
          stream.readFully(packet);
          ByteArrayInputStream bais = new ByteArrayInputStream(packet);
          DataInputStream dais = new DataInputStream(bais);
          info = null;
          info = new TextRecord();
          info.read(dais);
          dais.close();
          bais.close();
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
        stream.writeShort(minId);
      }
    }
    {
      boolean flag = (flags & 2) != 0;
      if (flag)
      {
        stream.writeShort(maxId);
      }
    }
    {
      boolean flag = (flags & 4) != 0;
      if (flag)
      {
        if (info == null) stream.writeShort((short)(0));
        else
        {
          // Encoding into a scratch buffer first gives the size that must precede the bytes.
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          DataOutputStream daos = new DataOutputStream(baos);
          info.write(daos);
          byte[] packet = baos.toByteArray();
          daos.close();
          baos.close();
          stream.writeShort((short)(packet.length));
          stream.write(packet);
        }
      }
    }
  }

  public final boolean hasInfo()
  {
    return (flags & 4) != 0;
  }

  public final short getMaxId()
  {
    return maxId;
  }

  public final short getMinId()
  {
    return minId;
  }

  public final TextRecord getInfo()
  {
    return info;
  }

  public final void setMaxId(short maxId)
  {
    this.maxId = maxId;
  }
}
