/*
 * Encodes a list of Metadata entries behind one flag bit. When the bit is set, an unsigned 16-bit
 * count follows, then each entry as an unsigned 16-bit length and its bytes, with length zero
 * standing for a null slot. Callers building a list use setEntries and enableEntries, and read
 * overwrites both the flags and the array from the input.
 */
package com.app.protocol;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class EntryList implements PacketBody {
    // Presence bits: bit 0 marks the entries as serialized.
    private byte flags = 0;
    private Metadata[] entries;

    @Override
    public final void read(final DataInputStream stream) throws IOException {
        flags = stream.readByte();

        if ((flags & 1) != 0) {
            // Reset first so a count of zero reads back as a null array, matching how write
            // encodes null.
            entries = null;
            int entries_count = stream.readUnsignedShort();
            if (entries_count > 0) {
                entries = new Metadata[entries_count];
                for (int i = 0; i < entries_count; ++i) {
                    // Each entry is prefixed with its length; zero means no entry.
                    int length = stream.readUnsignedShort();
                    if (length > 0) {
                        byte[] data = new byte[length];
                        stream.readFully(data);
                        ByteArrayInputStream bytein = new ByteArrayInputStream(data);
                        DataInputStream datain = new DataInputStream(bytein);

                        entries[i] = null;
                        entries[i] = new Metadata();
                        entries[i].read(datain);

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
        if ((flags & 1) != 0) {
            // A null array and an empty one both go out as count zero.
            int entries_count = entries == null ? 0 : entries.length;
            stream.writeShort(entries_count);
            for (int i = 0; i < entries_count; ++i) {
                if (entries[i] == null) {
                    stream.writeShort(0);
                } else {
                    // Each entry is buffered so its size can be written before its bytes.
                    ByteArrayOutputStream byteout = new ByteArrayOutputStream();
                    DataOutputStream dataout = new DataOutputStream(byteout);

                    entries[i].write(dataout);
                    byte[] bytes = byteout.toByteArray();

                    dataout.close();
                    byteout.close();

                    stream.writeShort(bytes.length);
                    stream.write(bytes);
                }
            }
        }
    }

    public final void setEntries(final Metadata[] entries) {
        this.entries = entries;
    }

    public final Metadata[] getEntries() {
        return entries;
    }

    /**
     * Without this bit, write sends only the flags byte and drops the entries even if setEntries
     * was called, so call both before writing.
     */
    public final void enableEntries() {
        flags |= 1;
    }
}
