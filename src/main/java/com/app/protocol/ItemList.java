/*
 * Decodes and encodes an array of PairRecord items gated by bit 0 of a flags byte. The layout is
 * an unsigned 16-bit count followed by length-framed items, where length zero marks a null slot.
 * There is no setter or flag method, so flags and items come only from read, and write reproduces
 * the layout that was read.
 */
package com.app.protocol;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ItemList implements PacketBody {
    // Presence bits: bit 0 marks the items as serialized.
    private byte flags = 0;
    private PairRecord[] items;

    @Override
    public final void read(final DataInputStream stream) throws IOException {
        flags = stream.readByte();

        if ((flags & 0x01) != 0) {
            // Clearing first makes a zero count yield null, the same value write turns into count
            // zero.
            items = null;
            int items_count = stream.readUnsignedShort();
            if (items_count > 0) {
                items = new PairRecord[items_count];
                for (int i = 0; i < items_count; ++i) {
                    // Each item is prefixed with its length; zero means no item.
                    int length = stream.readUnsignedShort();
                    if (length > 0) {
                        byte[] data = new byte[length];
                        // The item is parsed from its own copy of the bytes, so the outer stream
                        // moves by exactly length whatever PairRecord's read consumes.
                        stream.readFully(data);
                        ByteArrayInputStream bytein = new ByteArrayInputStream(data);
                        DataInputStream datain = new DataInputStream(bytein);

                        items[i] = null;
                        items[i] = new PairRecord();
                        items[i].read(datain);

                        datain.close();
                        bytein.close();
                    }
                }
            }
        }
    }

    @Override
    public final void write(final DataOutputStream stream) throws IOException {
        stream.writeByte(flags);
        if ((flags & 0x01) != 0) {
            int items_count = items == null ? 0 : items.length;
            stream.writeShort(items_count);
            for (int i = 0; i < items_count; ++i) {
                // Null slots keep their position by writing a zero length; for example, items [a,
                // null] become count 2, a's framed bytes, then a zero length.
                if (items[i] == null) {
                    stream.writeShort(0);
                } else {
                    ByteArrayOutputStream byteout = new ByteArrayOutputStream();
                    DataOutputStream dataout = new DataOutputStream(byteout);

                    items[i].write(dataout);
                    byte[] bytes = byteout.toByteArray();

                    dataout.close();
                    byteout.close();

                    stream.writeShort(bytes.length);
                    stream.write(bytes);
                }
            }
        }
    }

    public final PairRecord[] getItems() {
        return items;
    }
}
