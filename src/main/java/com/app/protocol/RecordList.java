/*
 * Serializes an optional array of ByteItemList entries behind a one-byte flag: a 16-bit count,
 * then each entry as a 16-bit length followed by its encoded bytes. Each entry is decoded from its
 * own buffer, so the framing and not the entry's parser decides where the next entry starts.
 */
package com.app.protocol;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class RecordList implements PacketBody {

    private ByteItemList[] entries;
    /** Bit 0: entries. */
    private byte flags;

    public RecordList() {
        flags = 0;
    }

    @Override
    public void read(DataInputStream in) throws IOException {
        flags = in.readByte();
        boolean bit0 = (flags & 1) != 0;
        if (bit0) {
            // Cleared before reading so a count of 0 yields null rather than an earlier array; an
            // entry whose length is 0 stays null.
            entries = null;
            int count = in.readUnsignedShort();
            if (count > 0) {
                entries = new ByteItemList[count];
                for (int i = 0; i < count; i++) {
                    int length = in.readUnsignedShort();
                    if (length > 0) {
                        byte[] block = new byte[length];
                        in.readFully(block);
                        ByteArrayInputStream bais = new ByteArrayInputStream(block);
                        DataInputStream nested = new DataInputStream(bais);
                        entries[i] = null;
                        entries[i] = new ByteItemList();
                        entries[i].read(nested);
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
            int count = entries == null ? 0 : entries.length;
            out.writeShort(count);
            for (int i = 0; i < count; i++) {
                // Null entries are sent as length 0 so the count still matches the number of slots
                // written.
                if (entries[i] == null) {
                    out.writeShort(0);
                } else {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream nested = new DataOutputStream(baos);
                    entries[i].write(nested);
                    byte[] block = baos.toByteArray();
                    nested.close();
                    baos.close();
                    out.writeShort(block.length);
                    out.write(block);
                }
            }
        }
    }

    public ByteItemList[] getEntries() {
        return entries;
    }

    /**
     * Returns the same array as getEntries.
     */
    public final ByteItemList[] getGroups() { return getEntries(); }
}
