/*
 * Serializes two optional lists of OptionalHeaderRecord behind a one-byte mask: bit 1 for the
 * first list and bit 2 for the second, in that order when both are present. Each list is an
 * unsigned-short count followed by its entries. Each entry is an unsigned-short byte length and
 * then that many bytes, decoded from or encoded into a separate buffer. A null entry travels as
 * length 0 and comes back null. A present entry never has length 0, because
 * OptionalHeaderRecord.write always emits at least its mask byte.
 */
package com.data.records;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GroupedRecordList implements PacketBody {
    /**
     * Only read assigns this mask; write sends it back and emits the lists it marks.
     */
    private byte flags = 0;
    private OptionalHeaderRecord[] firstItems;
    private OptionalHeaderRecord[] secondItems;

    @Override
    public final void read(DataInputStream stream) throws IOException {
        this.flags = stream.readByte();
        if ((this.flags & 1) != 0) {
            // Cleared before the count so that a zero count gives null rather than an array left
            // from an earlier read.
            this.firstItems = null;
            int count = stream.readUnsignedShort();
            if (count > 0) {
                this.firstItems = new OptionalHeaderRecord[count];
                for (int i = 0; i < count; ++i) {
                    int itemSize = stream.readUnsignedShort();
                    // Size 0 is the encoding write uses for a null entry, so the slot is left
                    // null.
                    if (itemSize <= 0) continue;
                    byte[] data = new byte[itemSize];
                    stream.readFully(data);
                    ByteArrayInputStream bIs = new ByteArrayInputStream(data);
                    DataInputStream dIs = new DataInputStream(bIs);
                    this.firstItems[i] = new OptionalHeaderRecord();
                    // Parsing from a buffer cut to the declared size keeps the outer stream
                    // aligned for the next entry and for the second list.
                    this.firstItems[i].read(dIs);
                    dIs.close();
                    bIs.close();
                }
            }
        }
        if ((this.flags & 2) != 0) {
            // Handled exactly like the first list, with its own reset, count and length-prefixed
            // entries.
            this.secondItems = null;
            int count = stream.readUnsignedShort();
            if (count > 0) {
                this.secondItems = new OptionalHeaderRecord[count];
                for (int i = 0; i < count; ++i) {
                    int itemSize = stream.readUnsignedShort();
                    if (itemSize <= 0) continue;
                    byte[] data = new byte[itemSize];
                    stream.readFully(data);
                    ByteArrayInputStream bIs = new ByteArrayInputStream(data);
                    DataInputStream dIs = new DataInputStream(bIs);
                    this.secondItems[i] = new OptionalHeaderRecord();
                    this.secondItems[i].read(dIs);
                    dIs.close();
                    bIs.close();
                }
            }
        }
    }

    @Override
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeByte(this.flags);
        if ((this.flags & 1) != 0) {
            // A null list goes out as count 0, which read returns as null.
            int count = this.firstItems == null ? 0 : this.firstItems.length;
            stream.writeShort(count);
            for (int i = 0; i < count; ++i) {
                if (this.firstItems[i] == null) {
                    stream.writeShort(0);
                    continue;
                }
                // The entry is encoded into memory first so its byte length can precede it on the
                // stream.
                ByteArrayOutputStream bOs = new ByteArrayOutputStream();
                DataOutputStream dOs = new DataOutputStream(bOs);
                this.firstItems[i].write(dOs);
                byte[] data = bOs.toByteArray();
                dOs.close();
                bOs.close();
                stream.writeShort(data.length);
                stream.write(data);
            }
        }
        if ((this.flags & 2) != 0) {
            int count = this.secondItems == null ? 0 : this.secondItems.length;
            stream.writeShort(count);
            for (int i = 0; i < count; ++i) {
                if (this.secondItems[i] == null) {
                    stream.writeShort(0);
                    continue;
                }
                ByteArrayOutputStream bOs = new ByteArrayOutputStream();
                DataOutputStream dOs = new DataOutputStream(bOs);
                this.secondItems[i].write(dOs);
                byte[] data = bOs.toByteArray();
                dOs.close();
                bOs.close();
                stream.writeShort(data.length);
                stream.write(data);
            }
        }
    }

    public final OptionalHeaderRecord[] getFirstItems() {
        return this.firstItems;
    }

    public final OptionalHeaderRecord[] getSecondItems() {
        return this.secondItems;
    }
}
