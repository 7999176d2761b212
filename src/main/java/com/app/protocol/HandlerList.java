/*
 * Serializes an optional array of EntryItem objects behind a one-byte flag: a 16-bit element
 * count, then each element as a 16-bit byte length followed by its encoded bytes. Each element is
 * parsed from its own buffer, so an element parser that reads fewer bytes than its block holds
 * cannot shift the elements after it.
 */
package com.app.protocol;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class HandlerList implements PacketBody {

    private EntryItem[] items;
    /** Bit 0: items. */
    private byte flags;

    public HandlerList() {
        flags = 0;
    }

    @Override
    public void read(DataInputStream in) throws IOException {
        flags = in.readByte();
        boolean bit0 = (flags & 1) != 0;
        if (bit0) {
            items = null;
            // A count of 0 leaves items null, and an element with length 0 stays null in the
            // array, matching write, which sends 0 for a null element.
            int count = in.readUnsignedShort();
            if (count > 0) {
                items = new EntryItem[count];
                for (int i = 0; i < count; i++) {
                    int length = in.readUnsignedShort();
                    if (length > 0) {
                        byte[] block = new byte[length];
                        in.readFully(block);
                        ByteArrayInputStream bais = new ByteArrayInputStream(block);
                        DataInputStream nested = new DataInputStream(bais);
                        items[i] = null;
                        items[i] = new EntryItem();
                        items[i].read(nested);
                        nested.close();
                        bais.close();
                    }
                }
            }
        }
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        out.writeByte(flags);
        boolean bit0 = (flags & 1) != 0;
        if (bit0) {
            int count = items == null ? 0 : items.length;
            out.writeShort(count);
            for (int i = 0; i < count; i++) {
                if (items[i] == null) {
                    out.writeShort(0);
                } else {
                    // The element is encoded into memory first so its length can be written before
                    // it; e.g. a 6-byte item becomes 00 06 followed by those six bytes.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream nested = new DataOutputStream(baos);
                    items[i].write(nested);
                    byte[] block = baos.toByteArray();
                    nested.close();
                    baos.close();
                    out.writeShort(block.length);
                    out.write(block);
                }
            }
        }
    }

    public EntryItem[] getItems() {
        return items;
    }
}
