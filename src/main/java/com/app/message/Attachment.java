/*
 * Decodes and encodes a record of up to four optional fields, chosen by a leading flags byte that
 * read loads and write replays. The two record fields are each framed as an unsigned 16-bit length
 * followed by that many bytes, which read parses through a private in-memory stream. The tag is
 * one raw byte and the count a 4-byte int. Read and write must visit the bits in the same order:
 * for flags 0x05 the bytes are the flags, the primary's length and bytes, then the tag byte.
 */
package com.app.message;

import app.io.PacketBody;
import com.data.records.ExtendedSparseRecord;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Attachment implements PacketBody {
    // Presence bits: bit 0 primary, bit 1 secondary, bit 2 tag, bit 3 count.
    private byte flags = 0;
    private ExtendedSparseRecord primary;
    private ExtendedSparseRecord secondary;
    private byte tag;
    private int count;

    public final ExtendedSparseRecord getPrimary() {
        return primary;
    }

    @Override
    public final void read(final DataInputStream stream) throws IOException {
        // Only read assigns flags, so a later write emits exactly the fields that were present on
        // input.
        flags = stream.readByte();

        if ((flags & 1) != 0) {
            int length = stream.readUnsignedShort();
            if (length > 0) {
                byte[] data = new byte[length];

                // readFully consumes exactly length bytes or throws EOFException, so the outer
                // stream ends just past this field whatever the record's own read consumes.
                stream.readFully(data);

                ByteArrayInputStream bytein = new ByteArrayInputStream(data);
                DataInputStream datain = new DataInputStream(bytein);
                primary = null;
                primary = new ExtendedSparseRecord();
                primary.read(datain);

                datain.close();
                bytein.close();
            }
        }

        if ((flags & 2) != 0) {
            int length = stream.readUnsignedShort();
            // A zero length marks an empty slot, and no record is built for it.
            if (length > 0) {
                byte[] data = new byte[length];

                stream.readFully(data);

                ByteArrayInputStream bytein = new ByteArrayInputStream(data);
                DataInputStream datain = new DataInputStream(bytein);
                secondary = null;
                secondary = new ExtendedSparseRecord();
                secondary.read(datain);

                datain.close();
                bytein.close();
            }
        }

        if ((flags & 4) != 0) {
            tag = stream.readByte();
        }

        if ((flags & 8) != 0) {
            count = stream.readInt();
        }
    }

    @Override
    public final void write(final DataOutputStream stream) throws IOException {
        stream.writeByte(flags);
        if ((flags & 1) != 0) {
            // A null primary is written as length zero, which read treats as absent, so the flag
            // bit can stay set.
            if (primary == null) {
                stream.writeShort(0);
            } else {
                // The record is buffered first because its length must be written before its
                // bytes.
                ByteArrayOutputStream byteout = new ByteArrayOutputStream();
                DataOutputStream dataout = new DataOutputStream(byteout);

                primary.write(dataout);
                byte[] bytes = byteout.toByteArray();

                dataout.close();
                byteout.close();

                stream.writeShort(bytes.length);
                stream.write(bytes);
            }
        }

        if ((flags & 2) != 0) {
            if (secondary == null) {
                stream.writeShort(0);
            } else {
                ByteArrayOutputStream byteout = new ByteArrayOutputStream();
                DataOutputStream dataout = new DataOutputStream(byteout);

                secondary.write(dataout);
                byte[] bytes = byteout.toByteArray();

                dataout.close();
                byteout.close();

                stream.writeShort(bytes.length);
                stream.write(bytes);
            }
        }

        if ((flags & 4) != 0) {
            stream.writeByte(tag);
        }

        if ((flags & 8) != 0) {
            stream.writeInt(count);
        }
    }

    public final ExtendedSparseRecord getSecondary() {
        return secondary;
    }

    public final byte getTag() {
        return tag;
    }
}
