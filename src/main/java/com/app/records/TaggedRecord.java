/*
 * Encodes a single-byte kind and an optional nested TextRecord behind a one-byte presence mask,
 * with bit 1 for kind and bit 2 for detail, in that order. The nested record is length-prefixed
 * the same way as in the list records. Its bytes hold a TextRecord's own two-byte mask and fields.
 */
package com.app.records;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class TaggedRecord implements PacketBody
{
  // bit set of the fields present on the wire
  private byte flags = (byte)(0);

  private byte kind;

  private TextRecord detail;

  public final byte getKind()
  {
    return kind;
  }

  @Override
  public final void read(DataInputStream stream)
    throws IOException
  {
    flags = stream.readByte();
    {
      boolean flag = (flags & 1) != 0;
      if (flag)
      {
        kind = stream.readByte();
      }
    }
    {
      boolean flag = (flags & 2) != 0;
      if (flag)
      {
        // nested record is prefixed by its encoded size
        int length = stream.readUnsignedShort();
        // With size zero, which write uses for a null detail, detail keeps the value it had before
        // this read.
        if (length > 0)
        {
          byte[] packet = new byte[length];
          stream.readFully(packet);
          ByteArrayInputStream bais = new ByteArrayInputStream(packet);
          DataInputStream dais = new DataInputStream(bais);
          detail = null;
          detail = new TextRecord();
          detail.read(dais);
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
        stream.writeByte(kind);
      }
    }
    {
      boolean flag = (flags & 2) != 0;
      if (flag)
      {
        if (detail == null) stream.writeShort((short)(0));
        else
        {
          // The size prefix needs the encoded length, so detail is written into a scratch buffer
          // before being copied to the stream.
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          DataOutputStream daos = new DataOutputStream(baos);
          detail.write(daos);
          byte[] packet = baos.toByteArray();
          daos.close();
          baos.close();
          stream.writeShort((short)(packet.length));
          stream.write(packet);
        }
      }
    }
  }

  public final TextRecord getDetail()
  {
    return detail;
  }
}
