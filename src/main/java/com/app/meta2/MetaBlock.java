/*
 * Holds optional scalar fields plus arrays of Metadata objects, string tables and names, and
 * converts them to and from a binary stream. A leading 16-bit presence mask decides which fields
 * follow. read and write walk the bits 0x1 through 0x100 in the same fixed order, so the two
 * methods must change together. Each Metadata element travels as its own length-prefixed byte
 * block, and strings use the modified UTF-8 of readUTF and writeUTF. The getters expose the parsed
 * state, and the has methods test the same mask bits.
 */
package com.app.meta2;

import app.io.PacketBody;

import com.app.protocol.Metadata;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class MetaBlock implements PacketBody
{
    private byte byteOne;
    private byte byteTwo;
    private byte byteThree;
    private int intOne;
    private int intTwo;
    private short shortOne;
    /**
     * Each non-null element is carried as its own length-prefixed block; a null element is written
     * as length 0 and stays null after reading.
     */
    private Metadata[] segments;
    /**
     * A ragged table in which each row carries its own count; null rows and null strings are
     * written as empty.
     */
    private String[][] tables;
    private String[] names;
    // One bit per field; only fields whose bit is set are read and written.
    private short presentMask = 0;

    @Override
	public final void read(DataInputStream stream) throws IOException
    {
        // The mask is read first and replaces the old one, so the has methods then reflect this
        // stream. Example: 0x0141 means byteOne, segments and names follow, in that order.
        presentMask = stream.readShort();
        if((presentMask & 0x1) != 0)
            byteOne = stream.readByte();
        if((presentMask & 0x2) != 0)
            byteTwo = stream.readByte();
        if((presentMask & 0x4) != 0)
            byteThree = stream.readByte();
        if((presentMask & 0x8) != 0)
            intOne = stream.readInt();
        if((presentMask & 0x10) != 0)
            intTwo = stream.readInt();
        if((presentMask & 0x20) != 0)
            shortOne = stream.readShort();
        if((presentMask & 0x40) != 0)
        {
            // Reset before reading the count, so a count of 0 leaves segments null rather than
            // keeping an earlier array.
            segments = null;
            int count = stream.readUnsignedShort();
            if(count > 0)
            {
                segments = new Metadata[count];
                for(int i = 0; i < count; i++)
                {
                    // A length of 0 marks an element that was null when written; its slot stays
                    // null.
                    int len = stream.readUnsignedShort();
                    if(len > 0)
                    {
                        byte el[] = new byte[len];
                        stream.readFully(el);
                        // Parsing from a copy of exactly len bytes keeps the outer stream aligned
                        // even if Metadata.read consumes fewer bytes than were sent.
                        ByteArrayInputStream bais = new ByteArrayInputStream(el);
                        DataInputStream dis = new DataInputStream(bais);
                        segments[i] = null;
                        segments[i] = new Metadata();
                        segments[i].read(dis);
                        dis.close();
                        bais.close();
                    }
                }

            }
        }
        if((presentMask & 0x80) != 0)
        {
            tables = null;
            int count = stream.readUnsignedShort();
            if(count > 0)
            {
                // Rows with length 0 stay null, so a row written as null and a row written as
                // empty both read back as null.
                tables = new String[count][];
                for(int i = 0; i < count; i++)
                {
                    int len = stream.readUnsignedShort();
                    if(len > 0)
                    {
                        tables[i] = new String[len];
                        for(int j = 0; j < len; j++)
                            tables[i][j] = stream.readUTF();
                    }
                }

            }
        }
        if((presentMask & 0x100) != 0)
        {
            // Reset first, so a count of 0 yields null instead of an earlier array.
            names = null;
            int count = stream.readUnsignedShort();
            if(count > 0)
            {
                names = new String[count];
                for(int i = 0; i < count; i++)
                    names[i] = stream.readUTF();

            }
        }
    }

    @Override
	public final void write(DataOutputStream stream) throws IOException
    {
        // The mask goes out first so the reader knows which fields follow; the field order below
        // must match read exactly.
        stream.writeShort(presentMask);
        if((presentMask & 0x1) != 0)
            stream.writeByte(byteOne);
        if((presentMask & 0x2) != 0)
            stream.writeByte(byteTwo);
        if((presentMask & 0x4) != 0)
            stream.writeByte(byteThree);
        if((presentMask & 0x8) != 0)
            stream.writeInt(intOne);
        if((presentMask & 0x10) != 0)
            stream.writeInt(intTwo);
        if((presentMask & 0x20) != 0)
            stream.writeShort(shortOne);
        if((presentMask & 0x40) != 0)
        {
            // A null array is sent as count 0, which read turns back into null. Counts are written
            // as 16 bits, and read treats them as unsigned, from 0 to 65535.
            int count = segments != null ? segments.length : 0;
            stream.writeShort(count);
            for(int i = 0; i < count; i++)
                if(segments[i] == null)
                {
                    stream.writeShort(0);
                } else
                {
                    // Each element is serialized into its own buffer first because its byte length
                    // must precede its bytes. Example: a Metadata that writes 10 bytes goes out as
                    // 0x000A followed by those 10 bytes.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream user = new DataOutputStream(baos);
                    segments[i].write(user);
                    byte data[] = baos.toByteArray();
                    user.close();
                    baos.close();
                    stream.writeShort(data.length);
                    stream.write(data);
                }

        }
        if((presentMask & 0x80) != 0)
        {
            int length0 = tables != null ? tables.length : 0;
            stream.writeShort(length0);
            for(int i = 0; i < length0; i++)
            {
                int length1 = tables[i] != null ? tables[i].length : 0;
                stream.writeShort(length1);
                for(int j = 0; j < length1; j++)
                {
                    String s = tables[i][j];
                    // Null strings are written as empty strings, so they read back as "" rather
                    // than null.
                    stream.writeUTF(s == null ? "" : tables[i][j]);
                }

            }
        }
        if((presentMask & 0x100) != 0)
        {
            int count = names != null ? names.length : 0;
            stream.writeShort(count);
            for(int i = 0; i < count; i++)
            {
                String s = names[i];
                stream.writeUTF(s == null ? "" : names[i]);
            }

        }
    }

    /**
     * Each has method tests one bit of the mask set by the last read. The getters return the field
     * regardless of that bit, so a cleared bit yields the value from an earlier read or the
     * field's default.
     */
    public final boolean hasByteOne()
    {
        return (presentMask & 0x1) != 0;
    }

    public final byte getByteOne()
    {
        return byteOne;
    }

    public final boolean hasByteTwo()
    {
        return (presentMask & 0x2) != 0;
    }

    public final byte getByteTwo()
    {
        return byteTwo;
    }

    public final byte getByteThree()
    {
        return byteThree;
    }

    public final boolean hasIntOne()
    {
        return (presentMask & 0x8) != 0;
    }

    public final int getIntOne()
    {
        return intOne;
    }

    public final boolean hasIntTwo()
    {
        return (presentMask & 0x10) != 0;
    }

    public final int getIntTwo()
    {
        return intTwo;
    }

    public final boolean hasShortOne()
    {
        return (presentMask & 0x20) != 0;
    }

    public final short getShortOne()
    {
        return shortOne;
    }

    public final boolean hasSegments()
    {
        return (presentMask & 0x40) != 0;
    }

    /**
     * Returns the internal array, not a copy, so changes made through it affect what write sends.
     */
    public final Metadata[] getSegments()
    {
        return segments;
    }

    public final boolean hasTables()
    {
        return (presentMask & 0x80) != 0;
    }

    public final String[][] getTables()
    {
        return tables;
    }

    public final boolean hasNames()
    {
        return (presentMask & 0x100) != 0;
    }

    public final String[] getNames()
    {
        return names;
    }
}
