/*
 * Serializes a record of up to nine optional fields, with a leading 16-bit flags word that decides
 * which fields are present. write emits the flags, then each present field in bit order from bit 0
 * to bit 8, and read takes the same fields in the same order, so the two methods must change
 * together. The three MapInfoList fields travel as length-prefixed blocks, each parsed from its
 * own byte buffer. Absent fields are neither read nor written, so after read they keep whatever
 * value the object already held.
 */
package com.app.map2;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class NestedRecord implements PacketBody {

    private int total;
    private byte tier;
    private String label;
    private byte level;
    private MapInfoList primary;
    private MapInfoList secondary;
    private MapInfoList tertiary;
    private String description;
    private byte extra;
    /** Bit 0: total; 1: label; 2: tier; 3: primary; 4: secondary; 5: tertiary; 6: description; 7: level; 8: extra. */
    private short flags;

    /**
     * With flags at 0, write emits just the two-byte word 0x0000 and no field.
     */
    public NestedRecord() {
        flags = 0;
    }

    public int getTotal() {
        return total;
    }

    public void setTier(byte value) {
        tier = value;
    }

    @Override
    public void read(DataInputStream in) throws IOException {
        // A short is needed because bit 8 (0x100, extra) does not fit in a byte; the wire order
        // below follows the bit numbers, not the order the fields are declared in.
        flags = in.readShort();
        boolean bit0 = (flags & 1) != 0;
        if (bit0) {
            total = in.readInt();
        }
        boolean bit1 = (flags & 2) != 0;
        if (bit1) {
            label = in.readUTF();
        }
        boolean bit2 = (flags & 4) != 0;
        if (bit2) {
            tier = in.readByte();
        }
        boolean bit3 = (flags & 8) != 0;
        if (bit3) {
            // The unsigned length (0 to 65535) bounds the nested block, and reading it into its
            // own buffer means MapInfoList.read cannot consume bytes of the fields that follow. A
            // length of 0 reads no block and leaves primary as it was.
            int length = in.readUnsignedShort();
            if (length > 0) {
                byte[] block = new byte[length];
                in.readFully(block);
                ByteArrayInputStream bais = new ByteArrayInputStream(block);
                DataInputStream nested = new DataInputStream(bais);
                primary = null;
                primary = new MapInfoList();
                primary.read(nested);
                nested.close();
                bais.close();
            }
        }
        boolean bit4 = (flags & 0x10) != 0;
        if (bit4) {
            // Same length-prefixed framing as primary; a zero length leaves secondary unchanged.
            int length2 = in.readUnsignedShort();
            if (length2 > 0) {
                byte[] block2 = new byte[length2];
                in.readFully(block2);
                ByteArrayInputStream bais2 = new ByteArrayInputStream(block2);
                DataInputStream nested2 = new DataInputStream(bais2);
                secondary = null;
                secondary = new MapInfoList();
                secondary.read(nested2);
                nested2.close();
                bais2.close();
            }
        }
        boolean bit5 = (flags & 0x20) != 0;
        if (bit5) {
            int length3 = in.readUnsignedShort();
            if (length3 > 0) {
                byte[] block3 = new byte[length3];
                in.readFully(block3);
                ByteArrayInputStream bais3 = new ByteArrayInputStream(block3);
                DataInputStream nested3 = new DataInputStream(bais3);
                tertiary = null;
                tertiary = new MapInfoList();
                tertiary.read(nested3);
                nested3.close();
                bais3.close();
            }
        }
        boolean bit6 = (flags & 0x40) != 0;
        if (bit6) {
            // Strings use the modified UTF-8 form with a two-byte length prefix, matching writeUTF
            // in write.
            description = in.readUTF();
        }
        boolean bit7 = (flags & 0x80) != 0;
        if (bit7) {
            level = in.readByte();
        }
        boolean bit8 = (flags & 0x100) != 0;
        if (bit8) {
            extra = in.readByte();
        }
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        // Writing flags first tells the reader which fields follow; e.g. flags 0x0005 writes 00
        // 05, the four-byte total and then the tier byte, seven bytes in all.
        out.writeShort(flags);
        boolean bit0 = (flags & 1) != 0;
        if (bit0) {
            out.writeInt(total);
        }
        boolean bit1 = (flags & 2) != 0;
        if (bit1) {
            // A null label is sent as the empty string, so it reads back as "" rather than null;
            // writeUTF throws UTFDataFormatException if the encoded string exceeds 65535 bytes.
            out.writeUTF(label != null ? label : "");
        }
        boolean bit2 = (flags & 4) != 0;
        if (bit2) {
            out.writeByte(tier);
        }
        boolean bit3 = (flags & 8) != 0;
        if (bit3) {
            // A null list is written as length 0, which read treats as no block.
            if (primary == null) {
                out.writeShort(0);
            } else {
                // The list is serialized into memory first because its byte count must precede it;
                // e.g. a 10-byte encoding becomes 00 0A followed by those 10 bytes.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream nested = new DataOutputStream(baos);
                primary.write(nested);
                byte[] block = baos.toByteArray();
                nested.close();
                baos.close();
                out.writeShort(block.length);
                out.write(block);
            }
        }
        boolean bit4 = (flags & 0x10) != 0;
        if (bit4) {
            if (secondary == null) {
                out.writeShort(0);
            } else {
                ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                DataOutputStream nested2 = new DataOutputStream(baos2);
                secondary.write(nested2);
                byte[] block2 = baos2.toByteArray();
                nested2.close();
                baos2.close();
                out.writeShort(block2.length);
                out.write(block2);
            }
        }
        boolean bit5 = (flags & 0x20) != 0;
        if (bit5) {
            if (tertiary == null) {
                out.writeShort(0);
            } else {
                ByteArrayOutputStream baos3 = new ByteArrayOutputStream();
                DataOutputStream nested3 = new DataOutputStream(baos3);
                tertiary.write(nested3);
                byte[] block3 = baos3.toByteArray();
                nested3.close();
                baos3.close();
                out.writeShort(block3.length);
                out.write(block3);
            }
        }
        boolean bit6 = (flags & 0x40) != 0;
        if (bit6) {
            out.writeUTF(description != null ? description : "");
        }
        boolean bit7 = (flags & 0x80) != 0;
        if (bit7) {
            out.writeByte(level);
        }
        boolean bit8 = (flags & 0x100) != 0;
        if (bit8) {
            out.writeByte(extra);
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLevel(byte value) {
        level = value;
    }

    /**
     * Reports whether bit 2 was set, since getTier alone cannot tell an absent tier from a zero
     * one.
     */
    public boolean hasTier() {
        return ((flags & 4) != 0);
    }

    public byte getTier() {
        return tier;
    }

    public MapInfoList getPrimary() {
        return primary;
    }

    public MapInfoList getSecondary() {
        return secondary;
    }

    public MapInfoList getTertiary() {
        return tertiary;
    }

    /**
     * Tests bit 7, the bit that decides whether level is read and written.
     */
    public boolean hasLevel() {
        return ((flags & 0x80) != 0);
    }

    public byte getLevel() {
        return level;
    }

    public byte getExtra() {
        return extra;
    }
}
