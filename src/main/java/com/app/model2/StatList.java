/*
 * Reads and writes a flag byte followed, when bit 0x01 is set, by a 16-bit count of StatRecord
 * entries, each stored as a 16-bit byte length and the record's own encoding. The layout matches
 * GroupList with only the entry type changed, and getEntries hands out the array that read built.
 */
package com.app.model2;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StatList implements PacketBody {
    // Bit flags telling which of the fields below are present on the wire.
    private byte presenceMask = 0;

    private StatRecord[] records;

    @Override
    public final void read(DataInputStream stream) throws IOException {
        this.presenceMask = stream.readByte();

        if ((this.presenceMask & 0x01) != 0) {
            // Only reached when bit 0x01 is set; otherwise records keeps its previous contents.
            this.records = null;
            int size = stream.readUnsignedShort();

            if (size > 0) {
                this.records = new StatRecord[size];

                for (int i = 0; i < size; i++) {
                    int dataSize = stream.readUnsignedShort();

                    // A length of 0 is what write emits for a null entry, so that slot remains
                    // null.
                    if (dataSize > 0) {
                        byte[] data = new byte[dataSize];
                        stream.readFully(data);

                        ByteArrayInputStream bis = new ByteArrayInputStream(data);
                        DataInputStream dis = new DataInputStream(bis);

                        this.records[i] = null;
                        this.records[i] = new StatRecord();
                        this.records[i].read(dis);

                        dis.close();
                        bis.close();
                    }
                }
            }
        }
    }

    @Override
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeByte(this.presenceMask);

        if ((this.presenceMask & 0x01) != 0) {
            // Counts and entry lengths must fit in 16 bits, since read takes both back as unsigned
            // shorts.
            int size = this.records == null ? 0 : this.records.length;
            stream.writeShort(size);

            for (int i = 0; i < size; i++) {
                if (this.records[i] == null) {
                    stream.writeShort(0x0000);
                } else {
                    // A StatRecord with only bit 0x01 set encodes to 2 bytes, so it is written as
                    // 0002 followed by those 2 bytes.
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(bos);
                    this.records[i].write(dos);

                    byte[] data = bos.toByteArray();

                    dos.close();
                    bos.close();

                    stream.writeShort(data.length);
                    stream.write(data);
                }
            }
        }
    }

    public final StatRecord[] getEntries() {
        return this.records;
    }
}
