/*
 * Encodes up to eleven optional fields behind a two-byte presence mask, reading and writing them
 * in ascending bit order: code (1), label (2), description (4), title (8), level (16), kind (32),
 * alias (64), note (128), children (256), comment (512) and rank (1024). The wire order follows
 * the bits, not the order the fields are declared in. The setters only assign values, and
 * enableCode is the one member shown that adds a bit, so other fields go out only if their bits
 * came from read.
 */
package com.app.records;

import app.io.PacketBody;
import com.app.protocol.Metadata;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class TextRecord implements PacketBody
{
  // bit set of the fields present on the wire
  private short mask = (short)(0);

  private int code;

  private String label;

  private String description;

  private String title;

  private String alias;

  private String note;

  private short rank;

  private String comment;

  /**
   * Length-prefixed Metadata elements under bit 256. A zero count reads back as null, and a
   * zero-size element as a null slot.
   */
  private Metadata[] children;

  private byte level;

  private byte kind;

  @Override
  public final void read(DataInputStream stream)
    throws IOException
  {
    // Bits above 1024 are carried through read and write but select no field. Fields whose bit is
    // clear keep their earlier values.
    mask = stream.readShort();
    {
      boolean flag = (mask & 1) != 0;
      if (flag)
      {
        code = stream.readInt();
      }
    }
    {
      boolean flag = (mask & 2) != 0;
      if (flag)
      {
        // readUTF takes a two-byte byte count followed by modified UTF-8, so a label of "abc"
        // occupies 5 bytes.
        label = stream.readUTF();
      }
    }
    {
      boolean flag = (mask & 4) != 0;
      if (flag)
      {
        description = stream.readUTF();
      }
    }
    {
      boolean flag = (mask & 8) != 0;
      if (flag)
      {
        title = stream.readUTF();
      }
    }
    {
      boolean flag = (mask & 16) != 0;
      if (flag)
      {
        level = stream.readByte();
      }
    }
    {
      boolean flag = (mask & 32) != 0;
      if (flag)
      {
        kind = stream.readByte();
      }
    }
    {
      boolean flag = (mask & 64) != 0;
      if (flag)
      {
        alias = stream.readUTF();
      }
    }
    {
      boolean flag = (mask & 128) != 0;
      if (flag)
      {
        note = stream.readUTF();
      }
    }
    {
      boolean flag = (mask & 256) != 0;
      if (flag)
      {
        // Cleared before the count so that a count of zero yields null instead of an older array.
        children = null;
        int length = stream.readUnsignedShort();
        if (length > 0)
        {
          children = new Metadata[length];
          for (int i = 0; i < length; i++)
          {
            // each element is prefixed by its encoded size
            int size = stream.readUnsignedShort();
            if (size > 0)
            {
              // A per-element buffer limits Metadata.read to size bytes and drops anything it
              // leaves unread.
              byte[] packet = new byte[size];
              stream.readFully(packet);
              ByteArrayInputStream bais = new ByteArrayInputStream(packet);
              DataInputStream dais = new DataInputStream(bais);
              children[i] = null;
              children[i] = new Metadata();
              children[i].read(dais);
              dais.close();
              bais.close();
            }
          }
        }
      }
    }
    {
      boolean flag = (mask & 512) != 0;
      if (flag)
      {
        comment = stream.readUTF();
      }
    }
    {
      boolean flag = (mask & 1024) != 0;
      if (flag)
      {
        rank = stream.readShort();
      }
    }
  }

  @Override
  public final void write(DataOutputStream stream)
    throws IOException
  {
    // For example, mask 3 writes the two mask bytes, a four-byte code, then label with its UTF
    // length prefix.
    stream.writeShort(mask);
    {
      boolean flag = (mask & 1) != 0;
      if (flag)
      {
        stream.writeInt(code);
      }
    }
    {
      boolean flag = (mask & 2) != 0;
      if (flag)
      {
        // A null string is written as an empty one, so after a round trip label is empty rather
        // than null. The same holds for the other string fields.
        stream.writeUTF(label == null ? "" : label);
      }
    }
    {
      boolean flag = (mask & 4) != 0;
      if (flag)
      {
        stream.writeUTF(description == null ? "" : description);
      }
    }
    {
      boolean flag = (mask & 8) != 0;
      if (flag)
      {
        stream.writeUTF(title == null ? "" : title);
      }
    }
    {
      boolean flag = (mask & 16) != 0;
      if (flag)
      {
        stream.writeByte(level);
      }
    }
    {
      boolean flag = (mask & 32) != 0;
      if (flag)
      {
        stream.writeByte(kind);
      }
    }
    {
      boolean flag = (mask & 64) != 0;
      if (flag)
      {
        stream.writeUTF(alias == null ? "" : alias);
      }
    }
    {
      boolean flag = (mask & 128) != 0;
      if (flag)
      {
        stream.writeUTF(note == null ? "" : note);
      }
    }
    {
      boolean flag = (mask & 256) != 0;
      if (flag)
      {
        int i;
        // Null and empty children both produce count zero.
        int length = (children == null ? 0 : children.length);
        stream.writeShort(length);
        for (i = 0; i < length; i++)
        {
          if (children[i] == null) stream.writeShort((short)(0));
          else
          {
            // The element is encoded into a scratch buffer so its length can be written ahead of
            // it.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream daos = new DataOutputStream(baos);
            children[i].write(daos);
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
      boolean flag = (mask & 512) != 0;
      if (flag)
      {
        stream.writeUTF(comment == null ? "" : comment);
      }
    }
    {
      boolean flag = (mask & 1024) != 0;
      if (flag)
      {
        stream.writeShort(rank);
      }
    }
  }

  public final void enableCode()
  {
    // Sets bit 1 so that write emits code as a four-byte int right after the mask.
    mask |= (1);
  }

  public final int getCode()
  {
    return code;
  }

  public final void setKind(byte kind)
  {
    this.kind = kind;
  }

  public final void setCode(int code)
  {
    this.code = code;
  }

  public final void setAlias(String alias)
  {
    this.alias = alias;
  }

  public final String getLabel()
  {
    return label;
  }

  public final String getDescription()
  {
    return description;
  }

  public final String getTitle()
  {
    return title;
  }

  public final void setNote(String note)
  {
    this.note = note;
  }

  public final byte getLevel()
  {
    return level;
  }

  public final boolean hasKind()
  {
    // Reflects bit 32 of the mask, not whether kind differs from zero.
    return (mask & 32) != 0;
  }

  public final byte getKind()
  {
    return kind;
  }

  public final boolean hasAlias()
  {
    return (mask & 64) != 0;
  }

  public final String getAlias()
  {
    return alias;
  }

  public final boolean hasNote()
  {
    return (mask & 128) != 0;
  }

  public final String getNote()
  {
    return note;
  }

  public final String getComment()
  {
    return comment;
  }

  public final short getRank()
  {
    return rank;
  }
}
