/*
 * Decodes and encodes a record led by a 16-bit presence mask whose eleven low bits each gate one
 * field. The fields are read and written in the fixed order kind, size, entries, priority, level,
 * offset, length, extra blob, name, index, aux short. entries is a counted array of
 * length-prefixed ItemEntry slices, and the blob is one length-prefixed OptionalData slice; each
 * slice is parsed from its own in-memory stream. write emits the mask kept by read, so a record
 * round-trips in the layout it arrived in. setExtra changes only the value of extra, not whether
 * it is written.
 */
package com.data.frame;

import app.io.PacketBody;
import com.data.option.OptionalData;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class TableRecord implements PacketBody {

    // Flags (short):
    // bit0 = kind present
    // bit1 = size present
    // bit2 = entries present
    // bit3 = priority present
    // bit4 = level present
    // bit5 = offset present
    // bit6 = length present
    // bit7 = extra blob present
    // bit8 = name present
    // bit9 = index present
    // bit10 = aux-short present
    private short flags = 0x0000;

    /**
     * When its bit is clear, a field keeps its previous value. A fresh object holds zeros and
     * nulls.
     */
    private byte kind;
    private int size;
    private ItemEntry[] entries; // 0..65,535 entries
    private byte priority;
    private byte level;
    private int offset;
    private int length;
    private OptionalData extraBlock; // 0..65,535 byte blob
    private String name;
    private int index;
    private short extra;

    private static final short BIT_0 = 0x0001;
    private static final short BIT_1 = 0x0002;
    private static final short BIT_2 = 0x0004;
    private static final short BIT_3 = 0x0008;
    private static final short BIT_4 = 0x0010;
    private static final short BIT_5 = 0x0020;
    private static final short BIT_6 = 0x0040;
    private static final short BIT_7 = 0x0080;
    private static final short BIT_8 = 0x0100;
    private static final short BIT_9 = 0x0200;
    private static final short BIT_10 = 0x0400;

    public final byte getKind() {
        return kind;
    }

    @Override
    public final void read(DataInputStream in) throws IOException {
        // The mask comes first because every later field depends on its bits.
        flags = in.readShort();

        if ((flags & BIT_0) != 0) {
            kind = in.readByte();
        }
        if ((flags & BIT_1) != 0) {
            size = in.readInt();
        }
        if ((flags & BIT_2) != 0) {
            // Reset before the count is read, so a count of 0 leaves entries null.
            entries = null;
            int len = in.readUnsignedShort();
            if (len > 0) {
                entries = new ItemEntry[len];
                ByteArrayInputStream bai = null;
                DataInputStream di = null;
                for (int i = 0; i < len; i++) {
                    // Each entry has its own unsigned 16-bit length. A length of 0 leaves the slot
                    // null and consumes no body bytes.
                    int itemLen = in.readUnsignedShort();
                    if (itemLen > 0) {
                        byte[] bytes = new byte[itemLen];
                        in.readFully(bytes);
                        bai = new ByteArrayInputStream(bytes);
                        di = new DataInputStream(bai);
                        entries[i] = null;
                        entries[i] = new ItemEntry();
                        entries[i].read(di);
                        di.close();
                        bai.close();
                    }
                }
            }
        }
        if ((flags & BIT_3) != 0) {
            priority = in.readByte();
        }
        if ((flags & BIT_4) != 0) {
            level = in.readByte();
        }
        if ((flags & BIT_5) != 0) {
            offset = in.readInt();
        }
        if ((flags & BIT_6) != 0) {
            length = in.readInt();
        }
        if ((flags & BIT_7) != 0) {
            // A length of 0 means no blob bytes follow and leaves extraBlock at its earlier value,
            // which is null on a fresh object.
            int len = in.readUnsignedShort();
            if (len > 0) {
                byte[] bytes = new byte[len];
                in.readFully(bytes);
                ByteArrayInputStream bai = new ByteArrayInputStream(bytes);
                DataInputStream di = new DataInputStream(bai);
                extraBlock = null;
                extraBlock = new OptionalData();
                extraBlock.read(di);
                di.close();
                bai.close();
            }
        }
        if ((flags & BIT_8) != 0) {
            // readUTF takes a 2-byte length and then modified UTF-8 bytes, the form writeUTF
            // produces.
            name = in.readUTF();
        }
        if ((flags & BIT_9) != 0) {
            index = in.readInt();
        }
        if ((flags & BIT_10) != 0) {
            extra = in.readShort();
        }
    }

    @Override
    public final void write(DataOutputStream out) throws IOException {
        // For example, flags 0x0102 with size set and name ab writes 2 mask bytes, 4 size bytes,
        // and 2 length bytes plus 2 character bytes for the name, 10 bytes in all.
        out.writeShort(flags);

        if ((flags & BIT_0) != 0) {
            out.writeByte(kind);
        }
        if ((flags & BIT_1) != 0) {
            out.writeInt(size);
        }
        if ((flags & BIT_2) != 0) {
            int len = (entries == null) ? 0 : entries.length;
            out.writeShort(len);
            ByteArrayOutputStream bao = null;
            DataOutputStream d = null;
            byte[] b = null;
            for (int i = 0; i < len; i++) {
                // A null entry becomes length 0, which read turns back into a null slot.
                if (entries[i] == null) {
                    out.writeShort(0);
                    continue;
                }
                bao = new ByteArrayOutputStream();
                d = new DataOutputStream(bao);
                entries[i].write(d);
                b = bao.toByteArray();
                d.close();
                bao.close();
                out.writeShort(b.length);
                out.write(b);
            }
        }
        if ((flags & BIT_3) != 0) {
            out.writeByte(priority);
        }
        if ((flags & BIT_4) != 0) {
            out.writeByte(level);
        }
        if ((flags & BIT_5) != 0) {
            out.writeInt(offset);
        }
        if ((flags & BIT_6) != 0) {
            out.writeInt(length);
        }
        if ((flags & BIT_7) != 0) {
            // A null blob whose bit7 is set is written as length 0, which read treats as no blob.
            if (extraBlock == null) {
                out.writeShort(0);
            } else {
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                DataOutputStream d = new DataOutputStream(bao);
                extraBlock.write(d);
                byte[] b = bao.toByteArray();
                d.close();
                bao.close();
                out.writeShort(b.length);
                out.write(b);
            }
        }
        if ((flags & BIT_8) != 0) {
            // A null name is written as an empty string, so after a round trip it reads back as an
            // empty string rather than null.
            out.writeUTF(name == null ? "" : name);
        }
        if ((flags & BIT_9) != 0) {
            out.writeInt(index);
        }
        if ((flags & BIT_10) != 0) {
            out.writeShort(extra);
        }
    }

    /**
     * Changes only the stored value. write emits it only when bit10 is already set in flags, and
     * only read sets flags.
     */
    public final void setExtra(short extra) {
        this.extra = extra;
    }

    public final int getSize() {
        return size;
    }

    public final byte getPriority() {
        return priority;
    }

    public final byte getLevel() {
        return level;
    }

    public final int getOffset() {
        return offset;
    }

    public final int getLength() {
        return length;
    }

    public final String getName() {
        return name;
    }

    public final int getIndex() {
        return index;
    }

    public final short getExtra() {
        return extra;
    }

    /**
     * Returns size, the int read under bit1.
     */
    public final int getModelId() { return getSize(); }
}
