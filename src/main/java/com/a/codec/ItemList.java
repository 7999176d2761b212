/*
 * Carries an optional array of ExtendedSparseRecord items and an optional int total, each guarded
 * by its own bit of a one-byte flag. read handles bit 0 first, an unsigned 16-bit count and then
 * per item an unsigned 16-bit size and that many bytes decoded by a new ExtendedSparseRecord, and
 * only then bit 1 with the total. write follows the same order, buffering each item to learn its
 * size, so the two sections must keep this sequence.
 */
package com.a.codec;

import app.io.PacketBody;
import com.data.records.ExtendedSparseRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Container for a collection of ExtendedSparseRecord objects.
 * Wire format: 1 byte flags, then a conditional ExtendedSparseRecord[] array (flag 1)
 * and a conditional int (flag 2)
 */
public final class ItemList implements PacketBody {
    /**
     * Bit 0 (value 1) guards the item array and bit 1 (value 2) the total; with flags of 3 both
     * appear, array first.
     */
    private byte flags = 0;
    private ExtendedSparseRecord[] items;
    /**
     * Stays 0 or its earlier value when bit 1 is clear, since read assigns it only under that bit.
     */
    private int total;

    public ItemList() {
    }

    @Override
    public final void read(DataInputStream stream) throws IOException {
        flags = stream.readByte();
        if ((flags & 1) != 0) {
            // Cleared before the count so a count of 0 leaves items null.
            items = null;
            int length = stream.readUnsignedShort();
            if (length > 0) {
                items = new ExtendedSparseRecord[length];
                for (int i = 0; i < length; i++) {
                    int size = stream.readUnsignedShort();
                    // A size of 0 leaves the slot null; write emits size 0 for a null item, so
                    // nulls round-trip.
                    if (size > 0) {
                        byte[] buf = new byte[size];
                        stream.readFully(buf);
                        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
                        DataInputStream dis = new DataInputStream(bais);
                        items[i] = null;
                        items[i] = new ExtendedSparseRecord();
                        items[i].read(dis);
                        dis.close();
                        bais.close();
                    }
                }
            }
        }
        // Read only after the whole array, because on the wire the total follows the items.
        if ((flags & 2) != 0) {
            total = stream.readInt();
        }
    }

    @Override
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeByte(flags);
        if ((flags & 1) != 0) {
            // The count is written with writeShort, so at most 65535 items read back correctly.
            int length = (items == null) ? 0 : items.length;
            stream.writeShort(length);
            for (int i = 0; i < length; i++) {
                if (items[i] == null) {
                    stream.writeShort(0);
                } else {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(bos);
                    items[i].write(dos);
                    byte[] data = bos.toByteArray();
                    dos.close();
                    bos.close();
                    // Each item's size prefix is also 16 bits, so one encoded item must fit in
                    // 65535 bytes.
                    stream.writeShort(data.length);
                    stream.write(data);
                }
            }
        }
        // Written last to match read, which expects the total after the array.
        if ((flags & 2) != 0) {
            stream.writeInt(total);
        }
    }

    public final ExtendedSparseRecord[] getItems() {
        return items;
    }
}
