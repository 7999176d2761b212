/*
 * Serializes an optional version and an optional list of ExtendedSparseRecord blocks behind a
 * one-byte bit mask. read and write walk the same layout. First comes the mask byte, then the int
 * version when bit 1 is set. When bit 2 is set, an unsigned-short count follows, and then each
 * block as an unsigned-short byte length and that many bytes. Each block is encoded into, or
 * decoded from, its own buffer so that its length can come before it.
 */
package com.data.records;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class BlockArrayRecord implements PacketBody {
    /**
     * Bit 1 marks the version and bit 2 the block list. read replaces the mask from the stream,
     * and write emits only the parts it marks.
     */
    private byte flags = 0;
    private int version;
    private ExtendedSparseRecord[] blocks;

    public final int getVersion() {
        return this.version;
    }

    @Override
    public final void read(DataInputStream stream) throws IOException {
        this.flags = stream.readByte();
        // Only the fields whose bit is set are assigned, so a clear bit leaves the earlier value
        // in place.
        if ((this.flags & 1) != 0) {
            this.version = stream.readInt();
        }
        if ((this.flags & 2) != 0) {
            // Cleared first so that a count of zero leaves the list null rather than keeping an
            // array from an earlier read.
            this.blocks = null;
            int count = stream.readUnsignedShort();
            if (count > 0) {
                this.blocks = new ExtendedSparseRecord[count];
                for (int i = 0; i < count; ++i) {
                    int blockSize = stream.readUnsignedShort();
                    // A zero length leaves this slot null, which matches how write encodes a null
                    // block.
                    if (blockSize <= 0) continue;
                    byte[] data = new byte[blockSize];
                    stream.readFully(data);
                    ByteArrayInputStream bIs = new ByteArrayInputStream(data);
                    DataInputStream dIs = new DataInputStream(bIs);
                    this.blocks[i] = new ExtendedSparseRecord();
                    // The block parses from a private buffer holding exactly its declared bytes,
                    // so a block that consumes fewer bytes cannot shift the outer stream.
                    this.blocks[i].read(dIs);
                    dIs.close();
                    bIs.close();
                }
            }
        }
    }

    @Override
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeByte(this.flags);
        if ((this.flags & 1) != 0) {
            stream.writeInt(this.version);
        }
        if ((this.flags & 2) != 0) {
            int count = this.blocks == null ? 0 : this.blocks.length;
            stream.writeShort(count);
            for (int i = 0; i < count; ++i) {
                if (this.blocks[i] == null) {
                    // A null slot is sent as length 0, and read turns that back into null.
                    stream.writeShort(0);
                    continue;
                }
                ByteArrayOutputStream bOs = new ByteArrayOutputStream();
                DataOutputStream dOs = new DataOutputStream(bOs);
                this.blocks[i].write(dOs);
                byte[] data = bOs.toByteArray();
                dOs.close();
                bOs.close();
                stream.writeShort(data.length);
                stream.write(data);
            }
        }
    }

    public final ExtendedSparseRecord[] getBlocks() {
        return this.blocks;
    }
}
