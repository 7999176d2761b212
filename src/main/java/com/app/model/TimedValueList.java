/*
 * Wraps an array of TimedValue that is serialized only when bit 1 of a one-byte presence mask is
 * set. The array goes out as an unsigned-short element count. Each element then follows as an
 * unsigned-short byte length plus that many bytes of its own serialized form, so read gives each
 * TimedValue a separate stream. The class never sets presence bits itself, so only an instance
 * filled by read writes its entries.
 */
package com.app.model;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class TimedValueList implements PacketBody {
    private TimedValue[] entries;
    // Bit mask of the fields present in the serialized form.
    private byte presence = 0;

    @Override
    public final void read(DataInputStream reader) throws IOException {
        this.presence = reader.readByte();
        if ((this.presence & 1) != 0) {
            // With bit 1 set and a count of zero, entries ends up null rather than an empty array;
            // with bit 1 clear it keeps its previous value.
            this.entries = null;
            int count = reader.readUnsignedShort();
            if (count > 0) {
                this.entries = new TimedValue[count];

                for(int i = 0; i < count; ++i) {
                    int length = reader.readUnsignedShort();
                    // A zero-length element stays null, which mirrors write sending zero for a
                    // null slot.
                    if (length > 0) {
                        byte[] data = new byte[length];
                        reader.readFully(data);
                        ByteArrayInputStream binStream = new ByteArrayInputStream(data);
                        DataInputStream dataStream = new DataInputStream(binStream);
                        this.entries[i] = null;
                        this.entries[i] = new TimedValue();
                        this.entries[i].read(dataStream);
                        dataStream.close();
                        binStream.close();
                    }
                }
            }
        }

    }

    @Override
    public final void write(DataOutputStream writer) throws IOException {
        writer.writeByte(this.presence);
        int length;
        if ((this.presence & 1) != 0) {
            // A null array writes a count of zero, which read turns back into null.
            length = this.entries == null ? 0 : this.entries.length;
            writer.writeShort(length);

            for(int i = 0; i < length; ++i) {
                if (this.entries[i] == null) {
                    writer.writeShort(0);
                } else {
                    // Buffering the element first gives the byte length that has to go ahead of
                    // its bytes.
                    ByteArrayOutputStream binStream = new ByteArrayOutputStream();
                    DataOutputStream dataStream = new DataOutputStream(binStream);
                    this.entries[i].write(dataStream);
                    byte[] data = binStream.toByteArray();
                    dataStream.close();
                    binStream.close();
                    writer.writeShort(data.length);
                    writer.write(data);
                }
            }
        }

    }

    public final TimedValue[] getEntries() {
        return this.entries;
    }

    /**
     * Alias that returns the same array as getEntries.
     */
    public final TimedValue[] getSlots() { return getEntries(); }
}
