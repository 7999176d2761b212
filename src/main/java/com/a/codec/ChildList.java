/*
 * Reads and writes an optional array of ExtendedSparseRecord children behind a one-byte flag. When
 * bit 0 is set, the stream carries an unsigned 16-bit count and then, for each child, an unsigned
 * 16-bit byte size followed by that many bytes, which a fresh ExtendedSparseRecord decodes. write
 * mirrors this by serializing each child into a buffer first so its size can be written ahead of
 * it.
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
 * Container for child ExtendedSparseRecord objects.
 */
public final class ChildList implements PacketBody {
    /**
     * Only bit 0 is tested; any other bits are kept and written back unchanged.
     */
    private byte flags = 0;
    private ExtendedSparseRecord[] children;

    public ChildList() {
    }

    @Override
    public final void read(DataInputStream stream) throws IOException {
        flags = stream.readByte();
        if ((flags & 1) != 0) {
            // Cleared before the count is read so a count of 0 leaves children null instead of
            // keeping an earlier array.
            children = null;
            int length = stream.readUnsignedShort();
            if (length > 0) {
                children = new ExtendedSparseRecord[length];
                for (int i = 0; i < length; i++) {
                    int size = stream.readUnsignedShort();
                    // A size of 0 leaves the slot null, which is exactly how write encodes a null
                    // child, so nulls survive a round trip.
                    if (size > 0) {
                        byte[] buf = new byte[size];
                        // Each child is decoded from its own sized buffer, so a child that
                        // consumes fewer bytes than its size still leaves the outer stream at the
                        // next child.
                        stream.readFully(buf);
                        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
                        DataInputStream dis = new DataInputStream(bais);
                        children[i] = null;
                        children[i] = new ExtendedSparseRecord();
                        children[i].read(dis);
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
            int length = (children == null) ? 0 : children.length;
            // writeShort keeps only the low 16 bits, so the count must stay at or below 65535 to
            // match readUnsignedShort.
            stream.writeShort(length);
            for (int i = 0; i < length; i++) {
                if (children[i] == null) {
                    stream.writeShort(0);
                } else {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(bos);
                    children[i].write(dos);
                    byte[] data = bos.toByteArray();
                    dos.close();
                    bos.close();
                    // The same 16-bit limit applies to each child's encoded size.
                    stream.writeShort(data.length);
                    stream.write(data);
                }
            }
        }
    }

    /**
     * Returns the internal array itself, so changes made by the caller appear in the next write.
     */
    public final ExtendedSparseRecord[] getChildren() {
        return children;
    }
}
