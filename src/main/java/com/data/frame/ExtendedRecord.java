/*
 * Decodes and encodes one record as a 16-bit presence mask, followed by only the fields whose bits
 * are set, always in bit order from bit0 to bit13. read fills the fields and keeps the mask, and
 * write emits that same mask and then the fields it selects, so a record that was read writes back
 * in the same layout. Each nested Metrics or ItemEntry element is carried as a 16-bit length and a
 * byte slice, which is parsed or produced through its own in-memory stream. There are no setters,
 * so flags changes only through read.
 */
package com.data.frame;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ExtendedRecord implements PacketBody {

    // Flags (short):
    // bit0 = mode present
    // bit1 = version present
    // bit2 = enabled present
    // bit3 = weight present
    // bit4 = rank present
    // bit5 = items present
    // bit6 = children present
    // bit7 = links present
    // bit8 = refs present
    // bit9 = groups present
    // bit10 = total present
    // bit11 = tag present
    // bit12 = marker present
    // bit13 = values present
    private short flags = 0x0000;

    /**
     * Each scalar holds whatever the last read decoded for its bit. When a bit is clear, read
     * leaves the field at its previous value, so on a fresh object it stays at zero or false.
     */
    private byte mode;
    private byte version;
    private boolean enabled;
    private byte weight;
    /**
     * Starts at -1 rather than zero, so a fresh object whose mask lacks bit4 reports a rank of -1.
     */
    private byte rank = -1;
    /**
     * An element may be null. On the wire it is a slot of length 0, and read leaves the slot null
     * when its length is 0.
     */
    private Metrics[] items; // 0..65,535 nested metrics
    private ItemEntry[] children; // 0..65,535 entries
    private ItemEntry[] links; // 0..65,535 entries
    private ItemEntry[] refs; // 0..65,535 entries
    private ItemEntry[] groups; // 0..65,535 entries
    private int total;
    private byte tag;
    private byte marker;
    private int[] values; // 0..65,535 ints

    /**
     * Each mask is tested as (flags & BIT_n) != 0. BIT_13 is the highest bit used, so bits 14 and
     * 15 of a read mask are kept in flags and written back but select no field.
     */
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
    private static final short BIT_11 = 0x0800;
    private static final short BIT_12 = 0x1000;
    private static final short BIT_13 = 0x2000;

    /**
     * Returns the byte decoded under bit0, or 0 if no read has set it.
     */
    public final byte getMode() {
        return mode;
    }

    @Override
    public final void read(DataInputStream in) throws IOException {
        // The mask must be read first because every later read is gated by it. A stream that ends
        // here makes readShort throw EOFException.
        flags = in.readShort();

        if ((flags & BIT_0) != 0) {
            mode = in.readByte();
        }
        if ((flags & BIT_1) != 0) {
            version = in.readByte();
        }
        if ((flags & BIT_2) != 0) {
            enabled = in.readBoolean();
        }
        if ((flags & BIT_3) != 0) {
            weight = in.readByte();
        }
        if ((flags & BIT_4) != 0) {
            rank = in.readByte();
        }
        if ((flags & BIT_5) != 0) {
            // Cleared before the count is read, so a count of 0 leaves items null instead of
            // holding an array from an earlier read.
            items = null;
            // Counts are unsigned 16-bit values from 0 to 65,535, matching the writeShort of the
            // count in write.
            int len = in.readUnsignedShort();
            if (len > 0) {
                items = new Metrics[len];
                ByteArrayInputStream bai = null;
                DataInputStream di = null;
                for (int i = 0; i < len; i++) {
                    // Each element has its own length prefix. A length of 0 means a null element
                    // with no body bytes, so the slot stays null.
                    int itemLen = in.readUnsignedShort();
                    if (itemLen > 0) {
                        byte[] bytes = new byte[itemLen];
                        // readFully blocks until the whole slice arrives or throws EOFException,
                        // so the outer stream always advances exactly itemLen bytes. Metrics.read
                        // sees only this slice: it cannot run into the next field, and any bytes
                        // it leaves unread are skipped.
                        in.readFully(bytes);
                        bai = new ByteArrayInputStream(bytes);
                        di = new DataInputStream(bai);
                        items[i] = null;
                        items[i] = new Metrics();
                        items[i].read(di);
                        di.close();
                        bai.close();
                    }
                }
            }
        }
        // children, links, refs and groups use the same layout as items: a count, then for each
        // element a length and a byte slice parsed by ItemEntry.read.
        if ((flags & BIT_6) != 0) {
            children = null;
            int len = in.readUnsignedShort();
            if (len > 0) {
                children = new ItemEntry[len];
                ByteArrayInputStream bai = null;
                DataInputStream di = null;
                for (int i = 0; i < len; i++) {
                    int itemLen = in.readUnsignedShort();
                    if (itemLen > 0) {
                        byte[] bytes = new byte[itemLen];
                        in.readFully(bytes);
                        bai = new ByteArrayInputStream(bytes);
                        di = new DataInputStream(bai);
                        children[i] = null;
                        children[i] = new ItemEntry();
                        children[i].read(di);
                        di.close();
                        bai.close();
                    }
                }
            }
        }
        // Same framing as children, stored in links.
        if ((flags & BIT_7) != 0) {
            links = null;
            int len = in.readUnsignedShort();
            if (len > 0) {
                links = new ItemEntry[len];
                ByteArrayInputStream bai = null;
                DataInputStream di = null;
                for (int i = 0; i < len; i++) {
                    int itemLen = in.readUnsignedShort();
                    if (itemLen > 0) {
                        byte[] bytes = new byte[itemLen];
                        in.readFully(bytes);
                        bai = new ByteArrayInputStream(bytes);
                        di = new DataInputStream(bai);
                        links[i] = null;
                        links[i] = new ItemEntry();
                        links[i].read(di);
                        di.close();
                        bai.close();
                    }
                }
            }
        }
        // Same framing as children, stored in refs.
        if ((flags & BIT_8) != 0) {
            refs = null;
            int len = in.readUnsignedShort();
            if (len > 0) {
                refs = new ItemEntry[len];
                ByteArrayInputStream bai = null;
                DataInputStream di = null;
                for (int i = 0; i < len; i++) {
                    int itemLen = in.readUnsignedShort();
                    if (itemLen > 0) {
                        byte[] bytes = new byte[itemLen];
                        in.readFully(bytes);
                        bai = new ByteArrayInputStream(bytes);
                        di = new DataInputStream(bai);
                        refs[i] = null;
                        refs[i] = new ItemEntry();
                        refs[i].read(di);
                        di.close();
                        bai.close();
                    }
                }
            }
        }
        // Same framing as children, stored in groups.
        if ((flags & BIT_9) != 0) {
            groups = null;
            int len = in.readUnsignedShort();
            if (len > 0) {
                groups = new ItemEntry[len];
                ByteArrayInputStream bai = null;
                DataInputStream di = null;
                for (int i = 0; i < len; i++) {
                    int itemLen = in.readUnsignedShort();
                    if (itemLen > 0) {
                        byte[] bytes = new byte[itemLen];
                        in.readFully(bytes);
                        bai = new ByteArrayInputStream(bytes);
                        di = new DataInputStream(bai);
                        groups[i] = null;
                        groups[i] = new ItemEntry();
                        groups[i].read(di);
                        di.close();
                        bai.close();
                    }
                }
            }
        }
        // total is a 4-byte big-endian int, matching writeInt in write.
        if ((flags & BIT_10) != 0) {
            total = in.readInt();
        }
        // tag and then marker are single bytes that follow total. This order must match write, or
        // every later field is misread.
        if ((flags & BIT_11) != 0) {
            tag = in.readByte();
        }
        if ((flags & BIT_12) != 0) {
            marker = in.readByte();
        }
        // Unlike the object arrays, values has no per-element length: a count is followed by that
        // many 4-byte ints. For example, a count of 3 consumes 2 + 12 = 14 bytes.
        if ((flags & BIT_13) != 0) {
            values = null;
            int len = in.readUnsignedShort();
            if (len > 0) {
                values = new int[len];
                for (int i = 0; i < len; i++) {
                    values[i] = in.readInt();
                }
            }
        }
    }

    @Override
    public final void write(DataOutputStream out) throws IOException {
        // The stored mask is written unchanged. On a fresh object with flags 0 the output is just
        // two zero bytes. With flags 0x0401 it is 2 mask bytes, 1 mode byte and 4 total bytes, 7
        // in all.
        out.writeShort(flags);

        if ((flags & BIT_0) != 0) {
            out.writeByte(mode);
        }
        if ((flags & BIT_1) != 0) {
            out.writeByte(version);
        }
        if ((flags & BIT_2) != 0) {
            out.writeBoolean(enabled);
        }
        if ((flags & BIT_3) != 0) {
            out.writeByte(weight);
        }
        if ((flags & BIT_4) != 0) {
            out.writeByte(rank);
        }
        if ((flags & BIT_5) != 0) {
            // A null array whose bit is set is written as count 0. read turns count 0 back into
            // null, and an empty array is handled the same way.
            int len = (items == null) ? 0 : items.length;
            out.writeShort(len);
            ByteArrayOutputStream bao = null;
            DataOutputStream d = null;
            byte[] b = null;
            for (int i = 0; i < len; i++) {
                // A null element is written as length 0 with no body, which read turns back into a
                // null slot.
                if (items[i] == null) {
                    out.writeShort(0);
                    continue;
                }
                // The element is serialized into a buffer first because its byte length must come
                // before it. For example, items of [null, x], where x writes 5 bytes, emits
                // 0x0002, 0x0000, 0x0005 and the 5 bytes, 11 bytes in all.
                bao = new ByteArrayOutputStream();
                d = new DataOutputStream(bao);
                items[i].write(d);
                b = bao.toByteArray();
                d.close();
                bao.close();
                // The length is written as 16 bits, the same width read expects for itemLen.
                out.writeShort(b.length);
                out.write(b);
            }
        }
        // The four ItemEntry arrays follow items in the order read expects, and each is framed
        // like items.
        if ((flags & BIT_6) != 0) {
            int len = (children == null) ? 0 : children.length;
            out.writeShort(len);
            ByteArrayOutputStream bao = null;
            DataOutputStream d = null;
            byte[] b = null;
            for (int i = 0; i < len; i++) {
                if (children[i] == null) {
                    out.writeShort(0);
                    continue;
                }
                bao = new ByteArrayOutputStream();
                d = new DataOutputStream(bao);
                children[i].write(d);
                b = bao.toByteArray();
                d.close();
                bao.close();
                out.writeShort(b.length);
                out.write(b);
            }
        }
        if ((flags & BIT_7) != 0) {
            int len = (links == null) ? 0 : links.length;
            out.writeShort(len);
            ByteArrayOutputStream bao = null;
            DataOutputStream d = null;
            byte[] b = null;
            for (int i = 0; i < len; i++) {
                if (links[i] == null) {
                    out.writeShort(0);
                    continue;
                }
                bao = new ByteArrayOutputStream();
                d = new DataOutputStream(bao);
                links[i].write(d);
                b = bao.toByteArray();
                d.close();
                bao.close();
                out.writeShort(b.length);
                out.write(b);
            }
        }
        if ((flags & BIT_8) != 0) {
            int len = (refs == null) ? 0 : refs.length;
            out.writeShort(len);
            ByteArrayOutputStream bao = null;
            DataOutputStream d = null;
            byte[] b = null;
            for (int i = 0; i < len; i++) {
                if (refs[i] == null) {
                    out.writeShort(0);
                    continue;
                }
                bao = new ByteArrayOutputStream();
                d = new DataOutputStream(bao);
                refs[i].write(d);
                b = bao.toByteArray();
                d.close();
                bao.close();
                out.writeShort(b.length);
                out.write(b);
            }
        }
        if ((flags & BIT_9) != 0) {
            int len = (groups == null) ? 0 : groups.length;
            out.writeShort(len);
            ByteArrayOutputStream bao = null;
            DataOutputStream d = null;
            byte[] b = null;
            for (int i = 0; i < len; i++) {
                if (groups[i] == null) {
                    out.writeShort(0);
                    continue;
                }
                bao = new ByteArrayOutputStream();
                d = new DataOutputStream(bao);
                groups[i].write(d);
                b = bao.toByteArray();
                d.close();
                bao.close();
                out.writeShort(b.length);
                out.write(b);
            }
        }
        // The scalars after the arrays keep the read order: total, tag, marker, then values.
        if ((flags & BIT_10) != 0) {
            out.writeInt(total);
        }
        if ((flags & BIT_11) != 0) {
            out.writeByte(tag);
        }
        if ((flags & BIT_12) != 0) {
            out.writeByte(marker);
        }
        if ((flags & BIT_13) != 0) {
            // Writes the count and then the raw ints with no per-element length, mirroring the
            // values branch of read. A null array writes count 0.
            int len = (values == null) ? 0 : values.length;
            out.writeShort(len);
            for (int i = 0; i < len; i++) {
                out.writeInt(values[i]);
            }
        }
    }

    public final byte getVersion() {
        return version;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final byte getWeight() {
        return weight;
    }

    public final byte getRank() {
        return rank;
    }

    /**
     * Returns the array the object holds, not a copy, so changes a caller makes to it show up in
     * the next write.
     */
    public final Metrics[] getItems() {
        return items;
    }

    public final ItemEntry[] getChildren() {
        return children;
    }

    public final ItemEntry[] getLinks() {
        return links;
    }

    public final ItemEntry[] getRefs() {
        return refs;
    }

    public final ItemEntry[] getGroups() {
        return groups;
    }

    public final int getTotal() {
        return total;
    }

    public final int[] getValues() {
        return values;
    }

}
