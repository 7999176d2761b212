/*
 * Serializes an optional IndexRecord array and two optional booleans behind a one-byte presence
 * mask: bit 1 for entries, bit 2 for enabled and bit 4 for visible, read and written in that
 * order. Entries use a 16-bit count, then each element with its own 16-bit size prefix. The
 * setters change field values only. Which fields write emits depends on flags, which starts at
 * zero and is replaced only by read.
 */
package com.app.records;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class FlagBlock implements PacketBody
{
  // bit set of the fields present on the wire
  private byte flags = (byte)(0);

  private IndexRecord[] entries;

  private boolean enabled;

  private boolean visible;

  @Override
  public final void read(DataInputStream stream)
    throws IOException
  {
    // A clear bit leaves the matching field at its earlier value. For example, flags 4 reads one
    // boolean into visible and leaves entries and enabled untouched.
    flags = stream.readByte();
    {
      boolean flag = (flags & 1) != 0;
      if (flag)
      {
        entries = null;
        int length = stream.readUnsignedShort();
        if (length > 0)
        {
          entries = new IndexRecord[length];
          for (int i = 0; i < length; i++)
          {
            // each element is prefixed by its encoded size
            int size = stream.readUnsignedShort();
            // Size zero marks a null element written by write, so the slot is left null.
            if (size > 0)
            {
              byte[] packet = new byte[size];
              stream.readFully(packet);
              ByteArrayInputStream bais = new ByteArrayInputStream(packet);
              DataInputStream dais = new DataInputStream(bais);
              entries[i] = null;
              entries[i] = new IndexRecord();
              entries[i].read(dais);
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
        // readBoolean consumes one byte and treats any nonzero byte as true.
        enabled = stream.readBoolean();
      }
    }
    {
      boolean flag = (flags & 4) != 0;
      if (flag)
      {
        visible = stream.readBoolean();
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
        int length = (entries == null ? 0 : entries.length);
        // Null and empty entries both go out as count zero and come back as null.
        stream.writeShort(length);
        for (i = 0; i < length; i++)
        {
          if (entries[i] == null) stream.writeShort((short)(0));
          else
          {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream daos = new DataOutputStream(baos);
            entries[i].write(daos);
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
        stream.writeBoolean(enabled);
      }
    }
    {
      boolean flag = (flags & 4) != 0;
      if (flag)
      {
        stream.writeBoolean(visible);
      }
    }
  }

  public final void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public final void setEntries(IndexRecord[] entries)
  {
    this.entries = entries;
  }

  public final IndexRecord[] getEntries()
  {
    return entries;
  }

  public final void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  public final boolean getEnabled()
  {
    return enabled;
  }

  public final boolean getVisible()
  {
    return visible;
  }
}
