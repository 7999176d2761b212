/*
 * Carries an optional array of Record objects behind a one-byte flag, each element framed by its
 * own length. With bit 0 set, read takes an unsigned 16-bit element count and then, per element,
 * an unsigned 16-bit size and that many bytes, decoding them with a new Record. write encodes each
 * Record into a separate buffer first so its size can precede its bytes.
 */
package com.a.records;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Container for a collection of Record objects.
 * Wire format: 1 byte flags, then conditional Record[] array
 */
public final class RecordList implements PacketBody {
    /**
     * Only bit 0 is tested; the remaining bits are stored and written back as read.
     */
    private byte flags = 0;
    private Record[] records;

    public RecordList() {
    }

    @Override
    public final void read(DataInputStream stream) throws IOException {
        flags = stream.readByte();
        if ((flags & 1) != 0) {
            // Reset before the count so a count of 0 leaves records null.
            records = null;
            int length = stream.readUnsignedShort();
            if (length > 0) {
                records = new Record[length];
                for (int i = 0; i < length; i++) {
                    int size = stream.readUnsignedShort();
                    // Size 0 leaves the slot null; write sends size 0 for a null element, so nulls
                    // round-trip.
                    if (size > 0) {
                        byte[] buf = new byte[size];
                        stream.readFully(buf);
                        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
                        DataInputStream dis = new DataInputStream(bais);
                        records[i] = null;
                        records[i] = new Record();
                        // Each Record reads from its own buffer, so the outer stream always
                        // advances by exactly size bytes per element.
                        records[i].read(dis);
                        dis.close();
                        bais.close();
                    }
                }
            }
        }
    }

    @Override
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeByte(flags);
        if ((flags & 1) != 0) {
            int length = (records == null) ? 0 : records.length;
            // Only the low 16 bits are kept, so more than 65535 records would not read back with
            // the same count.
            stream.writeShort(length);
            for (int i = 0; i < length; i++) {
                if (records[i] == null) {
                    stream.writeShort(0);
                } else {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(bos);
                    records[i].write(dos);
                    byte[] data = bos.toByteArray();
                    dos.close();
                    bos.close();
                    // Each element's size must also fit in 16 bits; a Record encoding to 20 bytes
                    // is framed as 20 and then its 20 bytes.
                    stream.writeShort(data.length);
                    stream.write(data);
                }
            }
        }
    }

    /**
     * Returns the internal array, so edits by the caller change what write sends.
     */
    public final Record[] getRecords() {
        return records;
    }
}
