/*
 * Encodes an item made of an optional kind byte and an optional length-framed record, with a flags
 * byte choosing which are present. Unlike the message classes, it lets callers set the flags:
 * clearFlags followed by the enable methods decides what write emits, and read replaces the flags
 * with the input's byte.
 */
package com.app.message;

import app.io.PacketBody;
import com.data.records.ExtendedSparseRecord;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PayloadItem implements PacketBody {
    // Presence bits: bit 0 marks the kind, bit 1 the payload.
    private byte flags = 0;
    private byte kind;
    private ExtendedSparseRecord payload;

    public final byte getKind() {
        return kind;
    }

    @Override
    public final void read(final DataInputStream stream) throws IOException {
        flags = stream.readByte();

        if ((flags & 1) != 0) {
            kind = stream.readByte();
        }

        // The payload is read from a copy of exactly length bytes, so a record that reads fewer
        // bytes cannot shift the data that follows.
        if ((flags & 2) != 0) {
            int length = stream.readUnsignedShort();
            if (length > 0) {
                byte[] data = new byte[length];
                stream.readFully(data);
                ByteArrayInputStream bytein = new ByteArrayInputStream(data);
                DataInputStream datain = new DataInputStream(bytein);

                payload = null;
                payload = new ExtendedSparseRecord();
                payload.read(datain);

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
            // With the bit set but no payload, a zero length is written, which read treats as no
            // payload.
            if (payload == null) {
                stream.writeShort(0);
            } else {
                ByteArrayOutputStream byteout = new ByteArrayOutputStream();
                DataOutputStream dataout = new DataOutputStream(byteout);

                payload.write(dataout);
                byte[] bytes = byteout.toByteArray();

                dataout.close();
                byteout.close();

                stream.writeShort(bytes.length);
                stream.write(bytes);
            }
        }
    }

    public final ExtendedSparseRecord getPayload() {
        return payload;
    }

    /**
     * Clearing flags hides the kind and payload from write without touching their values; call the
     * enable methods afterwards to choose fields, so clearFlags then enablePayload gives flags
     * 0x02.
     */
    public final void clearFlags() {
        flags = 0;
    }

    public final void enableKind() {
        flags |= 1;
    }

    public final void enablePayload() { flags |= 2; }
}
