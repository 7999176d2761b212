/*
 * Reads and writes a profile as a flag byte, then an optional HandlerList blob (0x01) and three
 * optional UTF strings (0x02, 0x04, 0x08) in that fixed order. The HandlerList is length-prefixed
 * and parsed from an exact-size copy, so its reader cannot run into the strings after it. Several
 * getters return the same four fields under other names.
 */
package com.app.model2;

import app.io.PacketBody;
import com.app.protocol.HandlerList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ProfileRecord implements PacketBody {
    // Bit flags telling which of the fields below are present on the wire.
    private byte presenceMask = 0;

    private HandlerList extras;
    private String name;
    private String label;
    private String description;

    public final HandlerList getExtras() {
        return this.extras;
    }

    @Override
    public final void read(DataInputStream stream) throws IOException {
        this.presenceMask = stream.readByte();

        if ((this.presenceMask & 0x01) != 0) {
            int size = stream.readUnsignedShort();

            // Unlike the other fields' handling of empty input, a length of 0 leaves extras as it
            // was rather than clearing it; a null extras is written as that zero length.
            if (size > 0) {
                byte[] data = new byte[size];
                stream.readFully(data);

                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bis);

                this.extras = null;
                this.extras = new HandlerList();
                this.extras.read(dis);

                dis.close();
                bis.close();
            }
        }

        // readUTF takes a 2-byte byte count followed by modified UTF-8, the same form that
        // writeUTF emits.
        if ((this.presenceMask & 0x02) != 0) {
            this.name = stream.readUTF();
        }

        if ((this.presenceMask & 0x04) != 0) {
            this.label = stream.readUTF();
        }

        if ((this.presenceMask & 0x08) != 0) {
            this.description = stream.readUTF();
        }
    }

    @Override
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeByte(this.presenceMask);

        if ((this.presenceMask & 0x01) != 0) {
            if (this.extras == null) {
                stream.writeShort(0x0000);
            } else {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);
                this.extras.write(dos);

                byte[] data = bos.toByteArray();

                dos.close();
                bos.close();

                stream.writeShort(data.length);
                stream.write(data);
            }
        }

        // Null strings go out as zero-length strings and therefore read back as empty, not null.
        if ((this.presenceMask & 0x02) != 0) {
            stream.writeUTF(this.name == null ? "" : this.name);
        }

        if ((this.presenceMask & 0x04) != 0) {
            stream.writeUTF(this.label == null ? "" : this.label);
        }

        if ((this.presenceMask & 0x08) != 0) {
            stream.writeUTF(this.description == null ? "" : this.description);
        }
    }

    public final String getName() {
        return this.name;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getDescription() {
        return this.description;
    }

    /**
     * These return the same fields as getExtras, getName, getLabel and getDescription, so either
     * set of names gives the values last parsed by read.
     */
    public final HandlerList getBag() { return extras; }
    public final String getCoinPrice() { return name; }
    public final String getCoinCount() { return label; }
    public final String getMoneyCount() { return description; }
}
