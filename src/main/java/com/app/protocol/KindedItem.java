/*
 * Pairs an optional kind byte with an optional PairRecord, each gated by its own bit in a leading
 * flags byte and read or written in that order. The record is framed by an unsigned 16-bit length
 * and parsed from a copy of those bytes. Flags come only from read, so write emits the fields the
 * input had.
 */
package com.app.protocol;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class KindedItem implements PacketBody {
    // Presence bits: bit 0 marks the kind, bit 1 the item.
    private byte flags = 0;
    private byte kind;
    private PairRecord item;

    public final byte getKind() {
        return kind;
    }

    @Override
    public final void read(final DataInputStream stream) throws IOException {
        flags = stream.readByte();

        if ((flags & 1) != 0) {
            kind = stream.readByte();
        }

        if ((flags & 2) != 0) {
            int length = stream.readUnsignedShort();
            // Length zero means no record was sent, so none is built.
            if (length > 0) {
                byte[] data = new byte[length];
                stream.readFully(data);
                ByteArrayInputStream bytein = new ByteArrayInputStream(data);
                DataInputStream datain = new DataInputStream(bytein);

                item = null;
                item = new PairRecord();
                item.read(datain);

                datain.close();
                bytein.close();
            }
        }
    }

    @Override
    public final void write(final DataOutputStream stream) throws IOException {
        stream.writeByte(flags);
        if ((flags & 1) != 0) {
            stream.writeByte(kind);
        }

        if ((flags & 2) != 0) {
            // A null item under a set bit is encoded as length zero, which read treats as no
            // record.
            if (item == null) {
                stream.writeShort(0);
            } else {
                // Buffering gives the byte count that has to be written before the record's bytes.
                ByteArrayOutputStream byteout = new ByteArrayOutputStream();
                DataOutputStream dataout = new DataOutputStream(byteout);

                item.write(dataout);
                byte[] bytes = byteout.toByteArray();

                dataout.close();
                byteout.close();

                stream.writeShort(bytes.length);
                stream.write(bytes);
            }
        }
    }

    public final PairRecord getItem() {
        return item;
    }
}
