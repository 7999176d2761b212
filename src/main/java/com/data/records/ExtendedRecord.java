/*
 * Serializes a record of up to ten optional fields behind a 16-bit mask, one bit per field in
 * declaration order, from bit 1 (serial) to bit 512 (extra). read and write test the bits in the
 * same order, so the wire layout is the mask followed only by the fields it marks. Strings use the
 * stream's modified UTF-8 with a two-byte length prefix. The entries list nests SparseRecord
 * values, each prefixed by its unsigned-short byte length. For example, mask 0x0101 yields the two
 * mask bytes, a four-byte serial, and then the entries list.
 */
package com.data.records;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ExtendedRecord implements PacketBody {
    /**
     * Bits 1 through 512 are tested. Only read assigns this mask, and write copies it to the
     * stream unchanged.
     */
    private short flags = 0;
    private int serial;
    private String name;
    private int width;
    private int height;
    private String description;
    private byte category;
    private String url;
    private short status;
    private SparseRecord[] entries;
    private short extra;

    public final int getSerial() {
        return this.serial;
    }

    @Override
    public final void read(DataInputStream stream) throws IOException {
        this.flags = stream.readShort();
        // Each field is assigned only when its bit is set, so fields whose bit is clear keep the
        // values they had before this read.
        if ((this.flags & 1) != 0) {
            this.serial = stream.readInt();
        }
        if ((this.flags & 2) != 0) {
            this.name = stream.readUTF();
        }
        if ((this.flags & 4) != 0) {
            this.width = stream.readInt();
        }
        if ((this.flags & 8) != 0) {
            this.height = stream.readInt();
        }
        if ((this.flags & 16) != 0) {
            this.description = stream.readUTF();
        }
        if ((this.flags & 32) != 0) {
            this.category = stream.readByte();
        }
        if ((this.flags & 64) != 0) {
            this.url = stream.readUTF();
        }
        if ((this.flags & 128) != 0) {
            this.status = stream.readShort();
        }
        if ((this.flags & 256) != 0) {
            // Reset before the count is read so that a zero count yields null instead of a stale
            // array.
            this.entries = null;
            int count = stream.readUnsignedShort();
            if (count > 0) {
                this.entries = new SparseRecord[count];
                for (int i = 0; i < count; ++i) {
                    int entrySize = stream.readUnsignedShort();
                    // A zero-length entry stays null, which mirrors the 0 that write emits for a
                    // null slot.
                    if (entrySize <= 0) continue;
                    byte[] data = new byte[entrySize];
                    stream.readFully(data);
                    ByteArrayInputStream bIs = new ByteArrayInputStream(data);
                    DataInputStream dIs = new DataInputStream(bIs);
                    this.entries[i] = new SparseRecord();
                    // Each entry parses from its own buffer of exactly the declared size. An entry
                    // that reads fewer bytes therefore cannot shift the fields that follow, such
                    // as extra.
                    this.entries[i].read(dIs);
                    dIs.close();
                    bIs.close();
                }
            }
        }
        if ((this.flags & 512) != 0) {
            this.extra = stream.readShort();
        }
    }

    @Override
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeShort(this.flags);
        if ((this.flags & 1) != 0) {
            stream.writeInt(this.serial);
        }
        if ((this.flags & 2) != 0) {
            // A null string is written as an empty one, so the reader sees an empty string where
            // the writer held null.
            stream.writeUTF(this.name == null ? "" : this.name);
        }
        if ((this.flags & 4) != 0) {
            stream.writeInt(this.width);
        }
        if ((this.flags & 8) != 0) {
            stream.writeInt(this.height);
        }
        if ((this.flags & 16) != 0) {
            stream.writeUTF(this.description == null ? "" : this.description);
        }
        if ((this.flags & 32) != 0) {
            stream.writeByte(this.category);
        }
        if ((this.flags & 64) != 0) {
            stream.writeUTF(this.url == null ? "" : this.url);
        }
        if ((this.flags & 128) != 0) {
            stream.writeShort(this.status);
        }
        if ((this.flags & 256) != 0) {
            // A null array is written as count 0, and read turns that back into a null array.
            int count = this.entries == null ? 0 : this.entries.length;
            stream.writeShort(count);
            for (int i = 0; i < count; ++i) {
                if (this.entries[i] == null) {
                    stream.writeShort(0);
                    continue;
                }
                // Buffering the entry first lets its byte length be written ahead of its bytes.
                ByteArrayOutputStream bOs = new ByteArrayOutputStream();
                DataOutputStream dOs = new DataOutputStream(bOs);
                this.entries[i].write(dOs);
                byte[] data = bOs.toByteArray();
                dOs.close();
                bOs.close();
                stream.writeShort(data.length);
                stream.write(data);
            }
        }
        if ((this.flags & 512) != 0) {
            stream.writeShort(this.extra);
        }
    }

    public final String getName() {
        return this.name;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final String getDescription() {
        return this.description;
    }

    public final byte getCategory() {
        return this.category;
    }

    public final String getUrl() {
        return this.url;
    }

    public final short getStatus() {
        return this.status;
    }

    public final SparseRecord[] getEntries() {
        return this.entries;
    }

    public final short getExtra() {
        return this.extra;
    }
}
