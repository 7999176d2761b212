/*
 * Serializes a catalog of categories plus optional revision, priority and limit values to and from
 * a binary stream. A leading flags byte says which fields are present, and read and write handle
 * them in the same fixed order: categories, revision, priority, limit. Each Category is encoded
 * into its own byte buffer and written behind an unsigned 16-bit length prefix, so nested
 * Category, Section and Page data is decoded from an isolated buffer. Setters only store values; a
 * field is written only once its bit has been turned on with addFlags.
 */
package com.app.cache;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Catalog implements PacketBody {
    private Category[] categories;
    private int revision;
    private short priority;
    private short limit;
    /**
     * Bit 0x01 marks categories, 0x02 revision, 0x04 priority and 0x08 limit; for example 0x0A
     * means only revision and limit are in the stream.
     */
    private byte flags = 0;

    public final void setRevision(int revision) {
        this.revision = revision;
    }

    @Override
    public final void read(DataInputStream dis) throws IOException {
        // Each set bit in flags marks a field that follows in the stream.
        this.flags = dis.readByte();

        if ((this.flags & 0x01) != 0) {
            int size = 0;
            this.categories = null;
            size = dis.readUnsignedShort();
            // A count of zero leaves categories null, so an empty array sent by write comes back
            // as null.
            if (size > 0) {
                this.categories = new Category[size];

                for (int i = 0; i < size; i++) {
                    // Each entry is length-prefixed; a zero length leaves it null.
                    int len = dis.readUnsignedShort();
                    if (len > 0) {
                        byte[] buf = new byte[len];
                        dis.readFully(buf);

                        // Reading the entry from its own buffer means the Category always consumes
                        // exactly len bytes of the outer stream, whatever its own read takes.
                        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
                        DataInputStream d = new DataInputStream(bais);

                        this.categories[i] = null;
                        this.categories[i] = new Category();
                        this.categories[i].read(d);
                        d.close();
                        bais.close();
                    }
                }
            }
        }
        if ((this.flags & 0x02) != 0x00) {
            this.revision = dis.readInt();
        }

        if ((this.flags & 0x04) != 0x00) {
            this.priority = dis.readShort();
        }

        if ((this.flags & 0x08) != 0x00) {
            this.limit = dis.readShort();
        }

    }

    @Override
    public final void write(DataOutputStream dos) throws IOException {
        dos.writeByte(this.flags);
        if ((this.flags & 0x01) != 0) {
            // A null array is written as a count of zero.
            int size = this.categories == null ? 0 : this.categories.length;
            dos.writeShort(size);

            for (int i = 0; i < size; i++) {
                if (this.categories[i] == null) {
                    // A null entry is sent as length zero, which read turns back into a null slot.
                    dos.writeShort(0);
                } else {
                    // The entry is encoded into memory first because its byte length must be
                    // written before its bytes.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream d = new DataOutputStream(baos);

                    this.categories[i].write(d);
                    byte[] buf = baos.toByteArray();
                    d.close();
                    baos.close();

                    dos.writeShort(buf.length);
                    dos.write(buf);
                }
            }
        }

        if ((this.flags & 0x02) != 0) {
            dos.writeInt(this.revision);
        }

        if ((this.flags & 0x04) != 0) {
            dos.writeShort(this.priority);
        }

        if ((this.flags & 0x08) != 0) {
            dos.writeShort(this.limit);
        }
    }

    public final void setPriority(short priority) {
        this.priority = priority;
    }

    public final void setCategories(Category[] categories) {
        this.categories = categories;
    }

    public final boolean hasCategories() {
        return (this.flags & 0x01) != 0;
    }

    /**
     * Bits are only ever ORed in here, never cleared; the compound assignment narrows the result
     * to a byte, so only the low eight bits of the argument are kept.
     */
    public final void addFlags(int flags) {
        this.flags |= flags;
    }

    public final void setLimit(short limit) {
        this.limit = limit;
    }

    public final Category[] getCategories() {
        return this.categories;
    }

    public final boolean hasRevision() {
        return (this.flags & 0x02) != 0;
    }

    public final int getRevision() {
        return this.revision;
    }

    public final boolean hasPriority() {
        return (this.flags & 0x04) != 0;
    }

    public final short getPriority() {
        return this.priority;
    }

    public final boolean hasLimit() {
        return (this.flags & 0x08) != 0;
    }

    public final short getLimit() {
        return this.limit;
    }

    /**
     * Alternate accessors over the same fields as the getters and setters above; setCount sets the
     * limit and addCount adds flag bits.
     */
    public final Category[] getGroups() { return categories; }
    public final int getPoints() { return revision; }
    public final short getProgress() { return priority; }
    public final short getMax() { return limit; }
    public final void setCount(short count) { setLimit(count); }
    public final void addCount(int bits) { addFlags(bits); }
}
