/*
 * Carries an optional array of NodeBlock entries and an optional short count, serialized behind an
 * 8-bit presence mask. Each node is a nested length-prefixed block parsed by NodeBlock.read from
 * its own byte buffer, and that node reads its ItemBlock entries the same way. On the sending side
 * setCount only stores the value; enableCount must also set bit 0x2, or write leaves the count
 * out.
 */
package com.app.tree;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GroupBlock implements PacketBody
{
    private NodeBlock nodes[];
    private short count;
    // One bit per field; only fields whose bit is set are read and written.
    private byte presentMask = 0;

    @Override
	public final void read(DataInputStream stream) throws IOException
    {
        // A fresh mask replaces the old one: bit 0x1 is the node array and bit 0x2 is the count.
        presentMask = stream.readByte();
        if((presentMask & 0x1) != 0)
        {
            nodes = null;
            int count0 = stream.readUnsignedShort();
            if(count0 > 0)
            {
                nodes = new NodeBlock[count0];
                for(int i = 0; i < count0; i++)
                {
                    // A length of 0 leaves that node slot null.
                    int len = stream.readUnsignedShort();
                    if(len > 0)
                    {
                        byte el[] = new byte[len];
                        stream.readFully(el);
                        // Parsing from a buffer of exactly len bytes keeps the outer stream
                        // positioned at the next node whatever NodeBlock.read consumes.
                        ByteArrayInputStream bais = new ByteArrayInputStream(el);
                        DataInputStream dis = new DataInputStream(bais);
                        nodes[i] = null;
                        nodes[i] = new NodeBlock();
                        nodes[i].read(dis);
                        dis.close();
                        bais.close();
                    }
                }

            }
        }
        if((presentMask & 0x2) != 0)
            count = stream.readShort();
    }

    @Override
	public final void write(DataOutputStream stream) throws IOException
    {
        stream.writeByte(presentMask);
        if((presentMask & 0x1) != 0)
        {
            // A null array goes out as count 0 and is read back as null.
            int length0 = nodes != null ? nodes.length : 0;
            stream.writeShort(length0);
            for(int i = 0; i < length0; i++)
                if(nodes[i] == null)
                {
                    stream.writeShort(0);
                } else
                {
                    // Each node is written to a buffer first so its byte length can precede it.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream user = new DataOutputStream(baos);
                    nodes[i].write(user);
                    byte data[] = baos.toByteArray();
                    user.close();
                    baos.close();
                    stream.writeShort(data.length);
                    stream.write(data);
                }

        }
        if((presentMask & 0x2) != 0)
            stream.writeShort(count);
    }

    public final void setCount(short count)
    {
        this.count = count;
    }

    public final boolean hasNodes()
    {
        return (presentMask & 0x1) != 0;
    }

    public final NodeBlock[] getNodes()
    {
        return nodes;
    }

    public final boolean hasCount()
    {
        return (presentMask & 0x2) != 0;
    }

    public final short getCount()
    {
        return count;
    }

    /**
     * ORs in bit 0x2 without clearing other bits, so calling it twice has the same effect as
     * calling it once.
     */
    public final void enableCount()
    {
        presentMask |= (byte) 2;
    }
}
