/*
 * Describes one item of a node: scalar values plus an optional nested Metadata payload and
 * Placement, serialized behind a 16-bit presence mask with bits 0x1 through 0x80. read and write
 * process the bits in the same order, and each nested object travels as a length-prefixed byte
 * block. The setters only store values; a caller building an item must also call addPresentBits
 * with the matching bits, or write omits those fields. For example, setting value and code needs
 * addPresentBits(0x1 | 0x4), giving mask 0x0005.
 */
package com.app.tree;

import app.io.PacketBody;

import com.app.map.Placement;
import com.app.protocol.Metadata;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ItemBlock implements PacketBody
{
    private int value;
    private Metadata payload;
    private short code;
    private Placement extra;
    private byte kind;
    private boolean flag;
    private short weight;
    private byte level;
    // One bit per field; only fields whose bit is set are read and written.
    private short presentMask = 0;

    public final int getValue()
    {
        return value;
    }

    public final void setKind(byte kind)
    {
        this.kind = kind;
    }

    public final void setValue(int value)
    {
        this.value = value;
    }

    public final void setExtra(Placement extra)
    {
        this.extra = extra;
    }

    public final void setPayload(Metadata payload)
    {
        this.payload = payload;
    }

    @Override
	public final void read(DataInputStream stream) throws IOException
    {
        // The mask read here replaces any bits set earlier through addPresentBits.
        presentMask = stream.readShort();
        if((presentMask & 0x1) != 0)
            value = stream.readInt();
        if((presentMask & 0x2) != 0)
        {
            // A length of 0 means the payload was null when written and no bytes follow.
            int len = stream.readUnsignedShort();
            if(len > 0)
            {
                byte el[] = new byte[len];
                stream.readFully(el);
                // The payload is parsed from exactly len bytes so the fields after it start at the
                // right offset.
                ByteArrayInputStream bais = new ByteArrayInputStream(el);
                DataInputStream dis = new DataInputStream(bais);
                payload = null;
                payload = new Metadata();
                payload.read(dis);
                dis.close();
                bais.close();
            }
        }
        if((presentMask & 0x4) != 0)
            code = stream.readShort();
        if((presentMask & 0x8) != 0)
        {
            // Uses the same length-prefixed scheme as the payload, here for the Placement under
            // bit 0x8.
            int len = stream.readUnsignedShort();
            if(len > 0)
            {
                byte el[] = new byte[len];
                stream.readFully(el);
                ByteArrayInputStream bais = new ByteArrayInputStream(el);
                DataInputStream dis = new DataInputStream(bais);
                extra = null;
                extra = new Placement();
                extra.read(dis);
                dis.close();
                bais.close();
            }
        }
        if((presentMask & 0x10) != 0)
            kind = stream.readByte();
        if((presentMask & 0x20) != 0)
            flag = stream.readBoolean();
        if((presentMask & 0x40) != 0)
            weight = stream.readShort();
        if((presentMask & 0x80) != 0)
            level = stream.readByte();
    }

    @Override
	public final void write(DataOutputStream stream) throws IOException
    {
        // The mask is written first; each following field appears only if its bit is set, in the
        // same order read expects.
        stream.writeShort(presentMask);
        if((presentMask & 0x1) != 0)
            stream.writeInt(value);
        // A null payload with its bit set is sent as length 0 rather than skipped, so the reader
        // still finds a length where it expects one.
        if((presentMask & 0x2) != 0)
            if(payload == null)
            {
                stream.writeShort(0);
            } else
            {
                // The payload is written into a buffer first because its size must come before its
                // bytes. For example, 6 bytes go out as 0x0006 followed by those 6 bytes.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream user = new DataOutputStream(baos);
                payload.write(user);
                byte data[] = baos.toByteArray();
                user.close();
                baos.close();
                stream.writeShort(data.length);
                stream.write(data);
            }
        if((presentMask & 0x4) != 0)
            stream.writeShort(code);
        if((presentMask & 0x8) != 0)
            if(extra == null)
            {
                stream.writeShort(0);
            } else
            {
                // Buffered like the payload so the Placement's byte length can be written ahead of
                // it.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream user = new DataOutputStream(baos);
                extra.write(user);
                byte data[] = baos.toByteArray();
                user.close();
                baos.close();
                stream.writeShort(data.length);
                stream.write(data);
            }
        if((presentMask & 0x10) != 0)
            stream.writeByte(kind);
        if((presentMask & 0x20) != 0)
            stream.writeBoolean(flag);
        if((presentMask & 0x40) != 0)
            stream.writeShort(weight);
        if((presentMask & 0x80) != 0)
            stream.writeByte(level);
    }

    public final void setCode(short code)
    {
        this.code = code;
    }

    public final void setFlag(boolean flag)
    {
        this.flag = flag;
    }

    /**
     * ORs bits into the mask. The int is narrowed to the short mask, so bits above 0x8000 are
     * dropped, and no bit can be cleared this way.
     */
    public final void addPresentBits(int mask)
    {
        presentMask |= mask;
    }

    public final void setWeight(short weight)
    {
        this.weight = weight;
    }

    public final boolean hasPayload()
    {
        return (presentMask & 0x2) != 0;
    }

    /**
     * Returns the stored object itself, so changes to it show up in the next write.
     */
    public final Metadata getPayload()
    {
        return payload;
    }

    public final boolean hasCode()
    {
        return (presentMask & 0x4) != 0;
    }

    public final short getCode()
    {
        return code;
    }

    public final boolean hasExtra()
    {
        return (presentMask & 0x8) != 0;
    }

    public final Placement getExtra()
    {
        return extra;
    }

    public final boolean hasKind()
    {
        return (presentMask & 0x10) != 0;
    }

    public final byte getKind()
    {
        return kind;
    }

    public final boolean hasFlag()
    {
        return (presentMask & 0x20) != 0;
    }

    public final boolean getFlag()
    {
        return flag;
    }

    public final boolean hasWeight()
    {
        return (presentMask & 0x40) != 0;
    }

    public final short getWeight()
    {
        return weight;
    }
}
