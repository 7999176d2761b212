/*
 * Reads and writes a body with an optional nested ExtendedSparseRecord and an optional name, gated
 * by bits 1 and 2 of a leading mask byte. The record is length-prefixed so it can be parsed from
 * its own byte array, while the name uses the two-byte-length modified UTF-8 form of
 * DataOutputStream.writeUTF.
 */
package com.a.model;

import app.io.PacketBody;

import com.data.records.ExtendedSparseRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class NamedItem implements PacketBody {

    private ExtendedSparseRecord shape;

    private String name;

    // Bit mask of the fields that are present in the stream.
    private byte presence = 0;

    public final ExtendedSparseRecord getShape() {
        return this.shape;
    }

    @Override
    public final void read(DataInputStream in) throws IOException {
        this.presence = in.readByte();
        if ((this.presence & 1) != 0) {
            int size = in.readUnsignedShort();
            // A size of zero leaves any earlier shape in place, matching how write encodes a null
            // shape as 0.
            if (size > 0) {
                byte[] bytes = new byte[size];
                in.readFully(bytes);
                ByteArrayInputStream entryIn = new ByteArrayInputStream(bytes);
                DataInputStream li = new DataInputStream(entryIn);
                this.shape = null;
                this.shape = new ExtendedSparseRecord();
                this.shape.read(li);
                li.close();
                entryIn.close();
            }
        }
        if ((this.presence & 2) != 0) {
            this.name = in.readUTF();
        }
    }

    @Override
    public final void write(DataOutputStream out) throws IOException {
        out.writeByte(this.presence);
        if ((this.presence & 1) != 0) {
            if (this.shape == null) {
                out.writeShort(0);
            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream lo = new DataOutputStream(baos);
                this.shape.write(lo);
                byte[] bytes = baos.toByteArray();
                lo.close();
                baos.close();
                out.writeShort(bytes.length);
                out.write(bytes);
            }
        }
        if ((this.presence & 2) != 0) {
            // A null name is written as an empty string, so it reads back as "" rather than null;
            // writeUTF throws UTFDataFormatException when the encoded name exceeds 65535 bytes.
            out.writeUTF((this.name == null) ? "" : this.name);
        }
    }

    public final String getName() {
        return this.name;
    }
}
