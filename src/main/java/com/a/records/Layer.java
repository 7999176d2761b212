/*
 * Serializes an optional byte tag and an optional list of Block records, selected by bits 1 and 2
 * of a one-byte mask and handled in that order by both read and write. Each block travels as a
 * length-prefixed chunk that Block.read decodes from a separate in-memory stream. A block that
 * reads fewer bytes than its prefix still leaves the outer stream correctly positioned.
 */
package com.a.records;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Layer
implements PacketBody {
    // Each bit marks a field that is present in the serialized form.
    private byte flags = 0;
    private byte tag;
    private Block[] blocks;

    public final byte getTag() {
        return this.tag;
    }

    @Override
    public final void read(DataInputStream in) throws IOException {
        this.flags = in.readByte();
        boolean present = (this.flags & 1) != 0;
        if (present) {
            this.tag = in.readByte();
        }
        present = (this.flags & 2) != 0;
        if (present) {
            // Cleared before the count, so a zero count leaves blocks null; when bit 2 is clear,
            // any earlier array stays in place.
            this.blocks = null;
            int n = in.readUnsignedShort();
            if (n > 0) {
                this.blocks = new Block[n];
                for (int i = 0; i < n; ++i) {
                    int size = in.readUnsignedShort();
                    // A zero length is how write encodes a null block, so the slot stays null.
                    if (size <= 0) continue;
                    byte[] bytes = new byte[size];
                    in.readFully(bytes);
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                    DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                    this.blocks[i] = null;
                    this.blocks[i] = new Block();
                    this.blocks[i].read(dataInputStream);
                    dataInputStream.close();
                    byteArrayInputStream.close();
                }
            }
        }
    }

    @Override
    public final void write(DataOutputStream out) throws IOException {
        out.writeByte(this.flags);
        boolean present = (this.flags & 1) != 0;
        if (present) {
            out.writeByte(this.tag);
        }
        present = (this.flags & 2) != 0;
        if (present) {
            // A null array goes out as count 0 and reads back as null.
            int n = this.blocks == null ? 0 : this.blocks.length;
            out.writeShort(n);
            for (int i = 0; i < n; ++i) {
                if (this.blocks[i] == null) {
                    out.writeShort(0);
                    continue;
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                this.blocks[i].write(dataOutputStream);
                byte[] bytes = byteArrayOutputStream.toByteArray();
                dataOutputStream.close();
                byteArrayOutputStream.close();
                // read treats this length as unsigned, so the prefix spans 0 to 65535.
                out.writeShort(bytes.length);
                out.write(bytes);
            }
        }
    }

    public final Block[] getBlocks() {
        return this.blocks;
    }
}
