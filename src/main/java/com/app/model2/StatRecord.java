/*
 * Reads and writes a stat entry as one flag byte followed by up to seven optional fields, each
 * present only when its bit from 0x01 to 0x40 is set, in a fixed order that read and write share.
 * Setting a value does not set its bit: setLevel changes level, but write emits it only after
 * markLevelPresent has set 0x01.
 */
package com.app.model2;

import app.io.PacketBody;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StatRecord implements PacketBody {
    // Bit flags telling which of the fields below are present on the wire.
    private byte presenceMask = 0;

    private byte level;
    private String title;
    private short count;
    private boolean enabled;
    private String code;
    private byte rank;
    private byte tier;

    public final byte getLevel() {
        return this.level;
    }

    public final void setLevel(byte level) {
        this.level = level;
    }

    @Override
    public final void read(DataInputStream stream) throws IOException {
        this.presenceMask = stream.readByte();

        // Bit 0x80 is never tested, so it is carried in the mask but marks no field. For example,
        // mask 0x05 means a level byte and then a 2-byte count follow, four bytes in all.
        if ((this.presenceMask & 0x01) != 0) {
            this.level = stream.readByte();
        }

        if ((this.presenceMask & 0x02) != 0) {
            this.title = stream.readUTF();
        }

        if ((this.presenceMask & 0x04) != 0) {
            this.count = stream.readShort();
        }

        if ((this.presenceMask & 0x08) != 0) {
            this.enabled = stream.readBoolean();
        }

        if ((this.presenceMask & 0x10) != 0) {
            this.code = stream.readUTF();
        }

        if ((this.presenceMask & 0x20) != 0) {
            this.rank = stream.readByte();
        }

        if ((this.presenceMask & 0x40) != 0) {
            this.tier = stream.readByte();
        }
    }

    @Override
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeByte(this.presenceMask);

        if ((this.presenceMask & 0x01) != 0) {
            stream.writeByte(this.level);
        }

        if ((this.presenceMask & 0x02) != 0) {
            // A null title or code is written as an empty string and reads back as empty.
            stream.writeUTF(this.title == null ? "" : this.title);
        }

        if ((this.presenceMask & 0x04) != 0) {
            stream.writeShort(this.count);
        }

        if ((this.presenceMask & 0x08) != 0) {
            stream.writeBoolean(this.enabled);
        }

        if ((this.presenceMask & 0x10) != 0) {
            stream.writeUTF(this.code == null ? "" : this.code);
        }

        if ((this.presenceMask & 0x20) != 0) {
            stream.writeByte(this.rank);
        }

        if ((this.presenceMask & 0x40) != 0) {
            stream.writeByte(this.tier);
        }
    }

    public final short getCount() {
        return this.count;
    }

    public final byte getRank() {
        return this.rank;
    }

    public final byte getTier() {
        return this.tier;
    }

    /**
     * Ors in 0x01 and keeps the other bits, so it can be called before or after setLevel.
     */
    public final void markLevelPresent() {
        this.presenceMask = (byte)(this.presenceMask | 0x01);
    }
}
