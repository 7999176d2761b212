/*
 * Carries an optional Metadata payload and an optional UTF name, each guarded by one bit of a
 * leading flag byte. The payload travels as an unsigned 16-bit byte length followed by that many
 * bytes, which a new Metadata decodes from its own buffer. write serializes the payload into a
 * buffer to learn that length, and both methods handle the payload before the name.
 */
package com.a.text;

import app.io.PacketBody;
import com.app.protocol.Metadata;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Length-prefixed Metadata payload together with a name.
 */
public final class MetadataBundle implements PacketBody {
    /**
     * Bit 0 (value 1) guards payload and bit 1 (value 2) guards name; flags of 3 carry both,
     * payload first.
     */
    private byte flags = 0;
    private Metadata payload;
    private String name;

    public MetadataBundle() {
    }

    public final Metadata getPayload() {
        return payload;
    }

    @Override
    public final void read(DataInputStream stream) throws IOException {
        flags = stream.readByte();
        if ((flags & 1) != 0) {
            int length = stream.readUnsignedShort();
            // A length of 0 skips decoding and leaves payload as it was, since it is replaced only
            // inside this branch.
            if (length > 0) {
                byte[] buf = new byte[length];
                stream.readFully(buf);
                ByteArrayInputStream bais = new ByteArrayInputStream(buf);
                DataInputStream dis = new DataInputStream(bais);
                payload = null;
                payload = new Metadata();
                // Decoding from a sized buffer keeps the outer stream at the name even if Metadata
                // reads fewer bytes than the length.
                payload.read(dis);
                dis.close();
                bais.close();
            }
        }
        if ((flags & 2) != 0) {
            name = stream.readUTF();
        }
    }

    @Override
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeByte(flags);
        if ((flags & 1) != 0) {
            // A null payload is sent as length 0, which read treats as no payload.
            if (payload == null) {
                stream.writeShort(0);
            } else {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);
                payload.write(dos);
                byte[] data = bos.toByteArray();
                dos.close();
                bos.close();
                // The length prefix is 16 bits, so an encoded payload must fit in 65535 bytes to
                // read back.
                stream.writeShort(data.length);
                stream.write(data);
            }
        }
        if ((flags & 2) != 0) {
            stream.writeUTF(name == null ? "" : name);
        }
    }

    public final String getName() {
        return name;
    }
}
