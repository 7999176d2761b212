/*
 * Serializes a flat record of eight optional scalar and array fields behind a 16-bit mask, from
 * bit 1 for kind up to bit 0x80 for mode, in declaration order. read and write handle the fields
 * in the same sequence. label uses the modified UTF-8 format of DataOutputStream.writeUTF, and
 * each of the two short arrays is written as an unsigned count followed by its elements. A new id
 * reaches the output only when setId and flagIdSet are both called.
 */
package com.a.records;

import app.io.PacketBody;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Header
implements PacketBody {
    // Each bit marks a field that is present in the serialized form.
    private short mask = 0;
    private byte kind;
    private short id;
    private String label;
    private short length;
    private short[] codes;
    private short[] indices;
    private byte level;
    private byte mode;

    public final byte getKind() {
        return this.kind;
    }

    @Override
    public final void read(DataInputStream in) throws IOException {
        int i;
        int count;
        // A field whose bit is clear is not touched, so a reused instance keeps its earlier value
        // for it.
        this.mask = in.readShort();
        boolean present = (this.mask & 1) != 0;
        if (present) {
            this.kind = in.readByte();
        }
        present = (this.mask & 2) != 0;
        if (present) {
            this.id = in.readShort();
        }
        present = (this.mask & 4) != 0;
        if (present) {
            this.label = in.readUTF();
        }
        present = (this.mask & 8) != 0;
        if (present) {
            this.length = in.readShort();
        }
        present = (this.mask & 0x10) != 0;
        if (present) {
            // Reset first so that a zero count leaves codes null; indices below follows the same
            // rule.
            this.codes = null;
            int n = in.readUnsignedShort();
            if (n > 0) {
                this.codes = new short[n];
                for (int j = 0; j < n; ++j) {
                    this.codes[j] = in.readShort();
                }
            }
        }
        present = (this.mask & 0x20) != 0;
        if (present) {
            this.indices = null;
            count = in.readUnsignedShort();
            if (count > 0) {
                this.indices = new short[count];
                for (i = 0; i < count; ++i) {
                    this.indices[i] = in.readShort();
                }
            }
        }
        present = (this.mask & 0x40) != 0;
        if (present) {
            this.level = in.readByte();
        }
        present = (this.mask & 0x80) != 0;
        if (present) {
            this.mode = in.readByte();
        }
    }

    @Override
    public final void write(DataOutputStream out) throws IOException {
        boolean lastPresent;
        out.writeShort(this.mask);
        boolean present = (this.mask & 1) != 0;
        if (present) {
            out.writeByte(this.kind);
        }
        present = (this.mask & 2) != 0;
        if (present) {
            out.writeShort(this.id);
        }
        present = (this.mask & 4) != 0;
        if (present) {
            // A null label is sent as an empty string, so it reads back as an empty string rather
            // than null; writeUTF throws if the encoded label is longer than 65535 bytes.
            out.writeUTF(this.label != null ? this.label : "");
        }
        present = (this.mask & 8) != 0;
        if (present) {
            out.writeShort(this.length);
        }
        present = (this.mask & 0x10) != 0;
        if (present) {
            // Null and empty arrays both go out as count 0, and both read back as null.
            int n = this.codes == null ? 0 : this.codes.length;
            out.writeShort(n);
            for (int i = 0; i < n; ++i) {
                out.writeShort(this.codes[i]);
            }
        }
        present = (this.mask & 0x20) != 0;
        if (present) {
            int n = this.indices == null ? 0 : this.indices.length;
            out.writeShort(n);
            for (int i = 0; i < n; ++i) {
                out.writeShort(this.indices[i]);
            }
        }
        present = (this.mask & 0x40) != 0;
        if (present) {
            out.writeByte(this.level);
        }
        lastPresent = (this.mask & 0x80) != 0;
        if (lastPresent) {
            out.writeByte(this.mode);
        }
    }

    /**
     * Does not mark the field present; call flagIdSet as well, or the id is not written.
     */
    public final void setId(short id) {
        this.id = id;
    }

    public final short getId() {
        return this.id;
    }

    public final short getLength() {
        return this.length;
    }

    public final short[] getCodes() {
        return this.codes;
    }

    public final short[] getIndices() {
        return this.indices;
    }

    public final byte getLevel() {
        return this.level;
    }

    public final byte getMode() {
        return this.mode;
    }

    /**
     * ORs in bit 2 only; for example, a mask of 0x0005 becomes 0x0007.
     */
    public final void flagIdSet() {
        this.mask = (short)(this.mask | 2);
    }
}
