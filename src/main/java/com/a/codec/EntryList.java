/*
 * Carries an optional array of ExtendedSparseRecord entries behind a one-byte flag, each entry
 * framed by its own length. With bit 0 set, read takes an unsigned 16-bit entry count and then,
 * per entry, an unsigned 16-bit size and that many bytes, decoding them with a new
 * ExtendedSparseRecord. write builds each entry in a separate buffer so the size is known before
 * the bytes are written, keeping the layout symmetric with read.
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
 * Wire format: 1 byte flags, then conditional ExtendedSparseRecord[] array
 */
public final class EntryList implements PacketBody {
    /**
     * Bit 0 controls the entry array; other bits pass through read and write untouched.
     */
    private byte flags = 0;
    private ExtendedSparseRecord[] entries;

    public EntryList() {
    }

    @Override
    public final void read(DataInputStream stream) throws IOException {
        flags = stream.readByte();
        if ((flags & 1) != 0) {
            // Reset before decoding so a zero count yields null rather than entries from an
            // earlier read.
            entries = null;
            int length = stream.readUnsignedShort();
            if (length > 0) {
                entries = new ExtendedSparseRecord[length];
                for (int i = 0; i < length; i++) {
                    int size = stream.readUnsignedShort();
                    // An entry size of 0 keeps the slot null; write produces size 0 for null
                    // entries, so both sides agree.
                    if (size > 0) {
                        byte[] buf = new byte[size];
                        // readFully blocks until all size bytes arrive or throws at end of stream,
                        // so a short stream fails here instead of producing a partial entry.
                        stream.readFully(buf);
                        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
                        DataInputStream dis = new DataInputStream(bais);
                        entries[i] = null;
                        entries[i] = new ExtendedSparseRecord();
                        entries[i].read(dis);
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
            int length = (entries == null) ? 0 : entries.length;
            // Only the low 16 bits are written, so more than 65535 entries would not read back
            // with the same count.
            stream.writeShort(length);
            for (int i = 0; i < length; i++) {
                if (entries[i] == null) {
                    stream.writeShort(0);
                } else {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(bos);
                    entries[i].write(dos);
                    byte[] data = bos.toByteArray();
                    dos.close();
                    bos.close();
                    // The size prefix comes from the finished buffer, for example 12 encoded bytes
                    // give a prefix of 12 and then those 12 bytes.
                    stream.writeShort(data.length);
                    stream.write(data);
                }
            }
        }
    }

    /**
     * Hands out the internal array, not a copy, so edits by the caller affect what write sends.
     */
    public final ExtendedSparseRecord[] getEntries() {
        return entries;
    }
}
