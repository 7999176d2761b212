/*
 * Encodes one optional TextRecord array behind a one-byte presence mask whose bit 1 marks it
 * present. When present, it is a 16-bit unsigned count followed by each record as a 16-bit size
 * and that many bytes, so each record can be decoded from its own buffer.
 */
package com.app.records;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class RecordList implements PacketBody
{
  // bit set of the fields present on the wire
  private byte flags = (byte)(0);

  private TextRecord[] records;

  @Override
  public final void read(DataInputStream stream)
    throws IOException
  {
    flags = stream.readByte();
    {
      boolean flag = (flags & 1) != 0;
      if (flag)
      {
        // Clearing first means a fresh count of zero yields null rather than the array from an
        // earlier read.
        records = null;
        int length = stream.readUnsignedShort();
        if (length > 0)
        {
          records = new TextRecord[length];
          for (int i = 0; i < length; i++)
          {
            // each element is prefixed by its encoded size
            int size = stream.readUnsignedShort();
            // Size zero stands for a null element, so that slot stays null.
            if (size > 0)
            {
              byte[] packet = new byte[size];
              stream.readFully(packet);
              ByteArrayInputStream bais = new ByteArrayInputStream(packet);
              DataInputStream dais = new DataInputStream(bais);
              records[i] = null;
              records[i] = new TextRecord();
              records[i].read(dais);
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
        int length = (records == null ? 0 : records.length);
        stream.writeShort(length);
        for (i = 0; i < length; i++)
        {
          if (records[i] == null) stream.writeShort((short)(0));
          else
          {
            // Buffering the record first yields its length for the prefix. For example, a list of
            // two records with encodings of 5 and 9 bytes writes count 2, then 5 and five bytes,
            // then 9 and nine bytes.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream daos = new DataOutputStream(baos);
            records[i].write(daos);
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

  public final TextRecord[] getRecords()
  {
    return records;
  }
}
