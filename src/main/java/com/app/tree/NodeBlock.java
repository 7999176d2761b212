/*
 * Represents a node with an optional kind byte, label string and array of ItemBlock entries,
 * serialized behind an 8-bit presence mask. read and write follow bits 0x1, 0x2 and 0x4 in that
 * order. Each item is its own length-prefixed block handed to ItemBlock.read or ItemBlock.write.
 * The class offers getters only, so its private fields change only through read.
 */
package com.app.tree;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class NodeBlock implements PacketBody
{
    private byte kind;
    private String label;
    private ItemBlock items[];
    // One bit per field; only fields whose bit is set are read and written.
    private byte presentMask = 0;

    public final byte getKind()
    {
        return kind;
    }

    @Override
	public final void read(DataInputStream stream) throws IOException
    {
        // The new mask replaces the old one; a field whose bit is clear keeps whatever value it
        // had.
        presentMask = stream.readByte();
        if((presentMask & 0x1) != 0)
            kind = stream.readByte();
        if((presentMask & 0x2) != 0)
            label = stream.readUTF();
        if((presentMask & 0x4) != 0)
        {
            items = null;
            int count = stream.readUnsignedShort();
            if(count > 0)
            {
                items = new ItemBlock[count];
                for(int i = 0; i < count; i++)
                {
                    // An item length of 0 leaves that slot null.
                    int len = stream.readUnsignedShort();
                    if(len > 0)
                    {
                        byte el[] = new byte[len];
                        stream.readFully(el);
                        // Reading from a copy of exactly len bytes keeps the outer stream aligned
                        // with the next item.
                        ByteArrayInputStream bais = new ByteArrayInputStream(el);
                        DataInputStream dis = new DataInputStream(bais);
                        items[i] = null;
                        items[i] = new ItemBlock();
                        items[i].read(dis);
                        dis.close();
                        bais.close();
                    }
                }

            }
        }
    }

    @Override
	public final void write(DataOutputStream stream) throws IOException
    {
        stream.writeByte(presentMask);
        if((presentMask & 0x1) != 0)
            stream.writeByte(kind);
        // A null label goes out as an empty string and reads back as "", not null.
        if((presentMask & 0x2) != 0)
            stream.writeUTF(label == null ? "" : label);
        if((presentMask & 0x4) != 0)
        {
            // A null array is sent as count 0 and comes back as null.
            int count = items != null ? items.length : 0;
            stream.writeShort(count);
            for(int i = 0; i < count; i++)
                if(items[i] == null)
                {
                    stream.writeShort(0);
                } else
                {
                    // Each item is buffered first so its byte length can be written ahead of it.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream user = new DataOutputStream(baos);
                    items[i].write(user);
                    byte data[] = baos.toByteArray();
                    user.close();
                    baos.close();
                    stream.writeShort(data.length);
                    stream.write(data);
                }

        }
    }

    public final String getLabel()
    {
        return label;
    }

    public final ItemBlock[] getItems()
    {
        return items;
    }
}
