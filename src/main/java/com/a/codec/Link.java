/*
 * Pairs an optional kind byte with an optional ExtendedSparseRecord target behind a one-byte flag.
 * Bit 0 carries the kind. Bit 1 carries the target as an unsigned 16-bit byte length followed by
 * that many bytes, which a new ExtendedSparseRecord decodes from its own buffer. write serializes
 * the target into a buffer first to get that length.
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
 * Pairs a kind byte with a target ExtendedSparseRecord.
 */
public final class Link implements PacketBody {
    /**
     * Bit 0 (value 1) guards kind and bit 1 (value 2) guards target; with flags of 2 the stream
     * holds only the length-prefixed target.
     */
    private byte flags = 0;
    private byte kind;
    private ExtendedSparseRecord target;

    public Link() {
    }

    public final byte getKind() {
        return kind;
    }

    @Override
    public final void read(DataInputStream stream) throws IOException {
        flags = stream.readByte();
        if ((flags & 1) != 0) {
            kind = stream.readByte();
        }
        if ((flags & 2) != 0) {
            int length = stream.readUnsignedShort();
            // A length of 0 skips decoding and leaves target as it was, since target is replaced
            // only inside this branch.
            if (length > 0) {
                byte[] buf = new byte[length];
                stream.readFully(buf);
                ByteArrayInputStream bais = new ByteArrayInputStream(buf);
                DataInputStream dis = new DataInputStream(bais);
                target = null;
                target = new ExtendedSparseRecord();
                // Decoding from a sized buffer keeps the outer stream aligned even if the record
                // reads fewer bytes than the length.
                target.read(dis);
                dis.close();
                bais.close();
            }
        }
    }

    @Override
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeByte(flags);
        if ((flags & 1) != 0) {
            stream.writeByte(kind);
        }
        if ((flags & 2) != 0) {
            // A null target is sent as length 0, which read treats as no target.
            if (target == null) {
                stream.writeShort(0);
            } else {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);
                target.write(dos);
                byte[] data = bos.toByteArray();
                dos.close();
                bos.close();
                // 16-bit length prefix, so the encoded target must fit in 65535 bytes to read
                // back.
                stream.writeShort(data.length);
                stream.write(data);
            }
        }
    }

    public final ExtendedSparseRecord getTarget() {
        return target;
    }
}
