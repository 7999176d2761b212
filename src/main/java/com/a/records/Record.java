/*
 * Serializes a record of up to six optional fields, chosen by a one-byte flag, in a fixed order: a
 * short code, a UTF label, a short array, a nested Header, an int count and a UTF note. The array
 * is an unsigned 16-bit count followed by that many shorts. The Header is an unsigned 16-bit byte
 * length followed by bytes decoded by a new Header from its own buffer. write mirrors read step
 * for step, so any change to one must be made in the other.
 */
package com.a.records;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Record implements PacketBody {
    /**
     * Bits 0 to 5 (values 1, 2, 4, 8, 16, 32) guard code, label, values, detail, count and note in
     * that order; flags of 0x12 (2 | 16) carry only label and count.
     */
    private byte flags = 0;
    private short code;
    private String label;
    private short[] values;
    private Header detail;
    private int count;
    private String note;

    public Record() {
    }

    public final String getLabel() {
        return label;
    }

    @Override
    public final void read(DataInputStream stream) throws IOException {
        flags = stream.readByte();
        if ((flags & 1) != 0) {
            code = stream.readShort();
        }
        if ((flags & 2) != 0) {
            label = stream.readUTF();
        }
        if ((flags & 4) != 0) {
            // Cleared before the count so a count of 0 leaves values null.
            values = null;
            int length = stream.readUnsignedShort();
            if (length > 0) {
                values = new short[length];
                for (int i = 0; i < length; i++) {
                    // Values are signed 16-bit shorts, two bytes each, so a count of 3 consumes 6
                    // bytes after the count.
                    values[i] = stream.readShort();
                }
            }
        }
        if ((flags & 8) != 0) {
            int length = stream.readUnsignedShort();
            // A length of 0 skips decoding and leaves detail unchanged, since detail is reassigned
            // only inside this branch.
            if (length > 0) {
                byte[] buf = new byte[length];
                stream.readFully(buf);
                ByteArrayInputStream bais = new ByteArrayInputStream(buf);
                DataInputStream dis = new DataInputStream(bais);
                detail = null;
                detail = new Header();
                // Reading from a buffer of exactly length bytes keeps the outer stream aligned for
                // count and note whatever the Header consumes.
                detail.read(dis);
                dis.close();
                bais.close();
            }
        }
        if ((flags & 16) != 0) {
            count = stream.readInt();
        }
        if ((flags & 32) != 0) {
            note = stream.readUTF();
        }
    }

    @Override
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeByte(flags);
        if ((flags & 1) != 0) {
            stream.writeShort(code);
        }
        if ((flags & 2) != 0) {
            // Null strings are written as empty strings so a set flag bit always has a string
            // behind it.
            stream.writeUTF(label == null ? "" : label);
        }
        if ((flags & 4) != 0) {
            // A null array is written as count 0, which read turns back into null.
            int length = (values == null) ? 0 : values.length;
            stream.writeShort(length);
            for (int i = 0; i < length; i++) {
                stream.writeShort(values[i]);
            }
        }
        if ((flags & 8) != 0) {
            if (detail == null) {
                // Zero length stands for a missing Header and matches the branch in read that
                // skips decoding.
                stream.writeShort(0);
            } else {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);
                detail.write(dos);
                byte[] data = bos.toByteArray();
                dos.close();
                bos.close();
                stream.writeShort(data.length);
                stream.write(data);
            }
        }
        if ((flags & 16) != 0) {
            stream.writeInt(count);
        }
        if ((flags & 32) != 0) {
            stream.writeUTF(note == null ? "" : note);
        }
    }

    /**
     * Returns the internal array, so caller edits show up in the next write.
     */
    public final short[] getValues() {
        return values;
    }

    public final Header getDetail() {
        return detail;
    }

    public final int getCount() {
        return count;
    }
}
