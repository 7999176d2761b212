/*
 * Holds a short code, a label, a kind byte, enabled and hidden flags, and a width and height,
 * serialized behind a one-byte presence mask. Bits 1 through 64 map to those fields in that order.
 * With no nested objects, read and write are straight sequences of primitive and UTF calls.
 * setCode and setHidden only change values; markCodeSet sets bit 1 so that code is written, but no
 * method here sets bit 16, so hidden reaches the wire only if an earlier read set that bit.
 */
package com.app.profile;

import app.io.PacketBody;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class UserProfile implements PacketBody {
    private short code;
    private byte kind;
    private String label;

    private boolean hidden;
    private boolean enabled;
    private int width;
    private int height;
    // Bit mask of the fields present in the serialized form.
    private byte presence = 0;

    public final short getCode() {
        return this.code;
    }

    @Override
    public final void read(DataInputStream reader) throws IOException {
        // The incoming mask replaces the old one, so a value set earlier stays in memory but is
        // left out of the next write if the new mask lacks its bit.
        this.presence = reader.readByte();
        if ((this.presence & 1) != 0) {
            this.code = reader.readShort();
        }

        if ((this.presence & 2) != 0) {
            this.label = reader.readUTF();
        }

        if ((this.presence & 4) != 0) {
            this.kind = reader.readByte();
        }

        if ((this.presence & 8) != 0) {
            this.enabled = reader.readBoolean();
        }

        if ((this.presence & 16) != 0) {
            this.hidden = reader.readBoolean();
        }

        if ((this.presence & 32) != 0) {
            this.width = reader.readInt();
        }

        if ((this.presence & 64) != 0) {
            this.height = reader.readInt();
        }

    }

    @Override
    public final void write(DataOutputStream writer) throws IOException {
        writer.writeByte(this.presence);
        if ((this.presence & 1) != 0) {
            writer.writeShort(this.code);
        }

        if ((this.presence & 2) != 0) {
            // A null label is written as an empty string and reads back as "", not null.
            writer.writeUTF(this.label == null ? "" : this.label);
        }

        if ((this.presence & 4) != 0) {
            writer.writeByte(this.kind);
        }

        if ((this.presence & 8) != 0) {
            writer.writeBoolean(this.enabled);
        }

        if ((this.presence & 16) != 0) {
            writer.writeBoolean(this.hidden);
        }

        if ((this.presence & 32) != 0) {
            writer.writeInt(this.width);
        }

        if ((this.presence & 64) != 0) {
            writer.writeInt(this.height);
        }

    }

    public final void setCode(short code) {
        this.code = code;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final String getLabel() {
        return this.label;
    }

    public final byte getKind() {
        return this.kind;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final boolean getHidden() {
        return this.hidden;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    /**
     * The OR sets bit 1 without clearing any others; call it after setCode and before write so
     * that the code is sent.
     */
    public final void markCodeSet() {
        this.presence |= 1;
    }
}
