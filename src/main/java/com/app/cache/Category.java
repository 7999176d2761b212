/*
 * Serializes a category holding an optional code, title and array of sections, using a leading
 * flags byte whose bits 0x01, 0x02 and 0x04 mark which of those fields follow, in that order. Each
 * Section is encoded into its own buffer and written behind an unsigned 16-bit length prefix, and
 * read decodes it from a buffer of exactly that length so one section cannot run into the next.
 */
package com.app.cache;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Category implements PacketBody {
    private String title;
    private Section[] sections;
    private short code;
    /**
     * Set only by read; no method here changes it, so a Category filled through setSections writes
     * just a zero flags byte unless it was read first.
     */
    private byte flags = 0;

    public final short getCode() {
        return this.code;
    }

    @Override
    public final void read(DataInputStream dis) throws IOException {
        // Each set bit in flags marks a field that follows in the stream.
        this.flags = dis.readByte();

        if ((this.flags & 0x01) != 0x00) {
            this.code = dis.readShort();
        }
        if ((this.flags & 0x02) != 0x00) {
            // readUTF expects the two-byte length and modified UTF-8 form that writeUTF produces.
            this.title = dis.readUTF();
        }

        if ((this.flags & 0x04) != 0x00) {
            int size = 0;
            this.sections = null;
            size = dis.readUnsignedShort();
            // Zero sections leaves sections null, matching write, which sends zero for a null
            // array.
            if (size > 0) {
                this.sections = new Section[size];

                for (int i = 0; i < size; i++) {
                    // Each entry is length-prefixed; a zero length leaves it null.
                    int len = dis.readUnsignedShort();
                    if (len > 0) {
                        byte[] buf = new byte[len];
                        dis.readFully(buf);

                        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
                        DataInputStream d = new DataInputStream(bais);

                        this.sections[i] = null;
                        this.sections[i] = new Section();
                        this.sections[i].read(d);
                        d.close();
                        bais.close();
                    }
                }
            }
        }
    }


    @Override
    public final void write(DataOutputStream dos) throws IOException {
        dos.writeByte(this.flags);
        if ((this.flags & 0x01) != 0) {
            dos.writeShort(this.code);
        }

        if ((this.flags & 0x02) != 0) {
            // A null title is written as an empty string, so it reads back as "" rather than null.
            dos.writeUTF(this.title == null ? "" : this.title);
        }

        if ((this.flags & 0x04) != 0) {
            int size = this.sections == null ? 0 : this.sections.length;
            dos.writeShort(size);

            for (int i = 0; i < size; i++) {
                if (this.sections[i] == null) {
                    dos.writeShort(0);
                } else {
                    // Buffering the section first gives the byte count needed for its length
                    // prefix.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream d = new DataOutputStream(baos);

                    this.sections[i].write(d);
                    byte[] buf = baos.toByteArray();
                    d.close();
                    baos.close();

                    dos.writeShort(buf.length);
                    dos.write(buf);
                }
            }
        }
    }

    public final void setSections(Section[] sections) {
        this.sections = sections;
    }

    public final String getTitle() {
        return this.title;
    }

    public final Section[] getSections() {
        return this.sections;
    }

    public final Section[] getItems() { return getSections(); }
}
