/*
 * Serialises a total and an optional array of EntryItem objects behind an 8-bit presence mask,
 * with bit 1 for the total and bit 2 for the entries. Entries are framed like the other lists
 * here: an unsigned 16-bit count, then for each element a 16-bit byte length and its encoding,
 * with 0 meaning null. setTotal and setEntries change only the values. enableAll must also be
 * called before write for those values to be sent.
 */
package com.app.part;

import app.io.PacketBody;
import com.app.protocol.EntryItem;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ItemGroup implements PacketBody {
    private EntryItem[] entries;
    private byte presence = 0;
    private int total;

    public final int getTotal() {
        return this.total;
    }

    /**
     * Does not set bit 1.
     */
    public final void setTotal(int total) {
        this.total = total;
    }

    @Override
    public final void read(DataInputStream dis) throws IOException {
        this.presence = dis.readByte();
        if ((this.presence & 1) != 0) {
            this.total = dis.readInt();
        }
        if ((this.presence & 2) != 0) {
            this.entries = null;
            // A count of 0 leaves entries null, since the array was cleared just above.
            int limit = dis.readUnsignedShort();
            if (limit > 0) {
                this.entries = new EntryItem[limit];
                for (int index = 0; index < limit; index++) {
                    int size = dis.readUnsignedShort();
                    if (size > 0) {
                        // Each entry is parsed from its own buffer, so it reads exactly size
                        // bytes.
                        byte[] buffer = new byte[size];
                        dis.readFully(buffer);
                        ByteArrayInputStream byteIn = new ByteArrayInputStream(buffer);
                        DataInputStream objIn = new DataInputStream(byteIn);
                        this.entries[index] = null;
                        this.entries[index] = new EntryItem();
                        this.entries[index].read(objIn);
                        objIn.close();
                        byteIn.close();
                    }
                }
            }
        }
    }

    @Override
    public final void write(DataOutputStream dos) throws IOException {
        dos.writeByte(this.presence);
        if ((this.presence & 1) != 0) {
            dos.writeInt(this.total);
        }
        if ((this.presence & 2) != 0) {
            // The count is written as 16 bits, so arrays longer than 65535 would not round-trip.
            int limit = this.entries == null ? 0 : this.entries.length;
            dos.writeShort(limit);
            for (int i = 0; i < limit; i++) {
                if (this.entries[i] == null) {
                    dos.writeShort(0);
                } else {
                    // Encoded to a buffer first so that its length can be written before the
                    // bytes.
                    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                    DataOutputStream objOut = new DataOutputStream(byteOut);
                    this.entries[i].write(objOut);
                    byte[] buf = byteOut.toByteArray();
                    objOut.close();
                    byteOut.close();
                    dos.writeShort(buf.length);
                    dos.write(buf);
                }
            }
        }
    }

    public final void setEntries(EntryItem[] entryItems) {
        this.entries = entryItems;
    }

    public final EntryItem[] getEntries() {
        return this.entries;
    }

    /**
     * ORs in 3 (bits 1 and 2) so that both total and entries are written; any other bits are kept.
     */
    public final void enableAll() {
        this.presence = (byte) (this.presence | 3);
    }
}
