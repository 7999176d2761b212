/*
 * Serializes up to six optional fields behind a one-byte mask: bit 1 code, 2 amount, 4 label, 8
 * detail, 16 tier, 32 weight. read and write test the bits in that order, so the layout is the
 * mask byte followed by each marked field. The output is therefore at least one byte. Only read
 * assigns the mask, so write emits exactly the fields that the last read marked.
 */
package com.data.records;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class OptionalHeaderRecord implements PacketBody {
    private byte flags = 0;
    private byte code;
    private int amount;
    private String label;
    private String detail;
    private byte tier;
    private short weight;

    public final byte getCode() {
        return this.code;
    }

    @Override
    public final void read(DataInputStream stream) throws IOException {
        // Fields whose bit is clear are not assigned and keep their earlier values.
        this.flags = stream.readByte();
        if ((this.flags & 1) != 0) {
            this.code = stream.readByte();
        }
        if ((this.flags & 2) != 0) {
            this.amount = stream.readInt();
        }
        if ((this.flags & 4) != 0) {
            this.label = stream.readUTF();
        }
        if ((this.flags & 8) != 0) {
            this.detail = stream.readUTF();
        }
        if ((this.flags & 16) != 0) {
            this.tier = stream.readByte();
        }
        if ((this.flags & 32) != 0) {
            this.weight = stream.readShort();
        }
    }

    @Override
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeByte(this.flags);
        if ((this.flags & 1) != 0) {
            stream.writeByte(this.code);
        }
        if ((this.flags & 2) != 0) {
            stream.writeInt(this.amount);
        }
        if ((this.flags & 4) != 0) {
            // A null label is written as an empty string, as is a null detail below.
            stream.writeUTF(this.label == null ? "" : this.label);
        }
        if ((this.flags & 8) != 0) {
            stream.writeUTF(this.detail == null ? "" : this.detail);
        }
        if ((this.flags & 16) != 0) {
            stream.writeByte(this.tier);
        }
        if ((this.flags & 32) != 0) {
            stream.writeShort(this.weight);
        }
    }

    public final int getAmount() {
        return this.amount;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getDetail() {
        return this.detail;
    }

    public final short getWeight() {
        return this.weight;
    }

    public final byte getTier() { return tier; }
}
