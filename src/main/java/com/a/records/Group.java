/*
 * Serializes an optional list of Block records, then an optional short scale and an optional byte
 * level, selected by bits 1, 2 and 4 of a one-byte mask. read and write visit the fields in that
 * order. Each block is carried as a length-prefixed chunk that Block.read decodes from its own
 * buffer, and a zero length stands for a null slot.
 */
package com.a.records;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Group
implements PacketBody {
    // Each bit marks a field that is present in the serialized form.
    private byte flags = 0;
    private Block[] blocks;
    private short scale;
    private byte level;

    @Override
    public final void read(DataInputStream in) throws IOException {
        this.flags = in.readByte();
        boolean present = (this.flags & 1) != 0;
        if (present) {
            // Cleared so that a zero count yields null; with bit 1 clear, blocks from an earlier
            // read are kept.
            this.blocks = null;
            int n = in.readUnsignedShort();
            if (n > 0) {
                this.blocks = new Block[n];
                for (int j = 0; j < n; ++j) {
                    int size = in.readUnsignedShort();
                    // A zero length means the sender had a null entry; the slot is left null and
                    // nothing more is read for it.
                    if (size <= 0) continue;
                    byte[] bytes = new byte[size];
                    in.readFully(bytes);
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                    DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                    this.blocks[j] = null;
                    this.blocks[j] = new Block();
                    this.blocks[j].read(dataInputStream);
                    dataInputStream.close();
                    byteArrayInputStream.close();
                }
            }
        }
        present = (this.flags & 2) != 0;
        if (present) {
            this.scale = in.readShort();
        }
        present = (this.flags & 4) != 0;
        if (present) {
            this.level = in.readByte();
        }
    }

    @Override
    public final void write(DataOutputStream out) throws IOException {
        boolean lastPresent;
        out.writeByte(this.flags);
        boolean present = (this.flags & 1) != 0;
        if (present) {
            // A null array is written as count 0, which reads back as null.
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
                // read takes this length as unsigned, so the prefix spans 0 to 65535.
                out.writeShort(bytes.length);
                out.write(bytes);
            }
        }
        present = (this.flags & 2) != 0;
        if (present) {
            out.writeShort(this.scale);
        }
        // scale and level are written inline after the blocks, with no length prefix.
        lastPresent = (this.flags & 4) != 0;
        if (lastPresent) {
            out.writeByte(this.level);
        }
    }

    public final boolean hasBlocks() {
        return (this.flags & 1) != 0;
    }

    public final Block[] getBlocks() {
        return this.blocks;
    }

    public final short getScale() {
        return this.scale;
    }

    public final byte getLevel() {
        return this.level;
    }
}
