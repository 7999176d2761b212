/*
 * Serializes a section with an optional code, title and array of pages, marked by flags bits 0x01,
 * 0x02 and 0x04 and handled in that order by both read and write. Each Page is encoded into its
 * own buffer and written behind an unsigned 16-bit length, and read decodes it from a buffer of
 * exactly that length, so a page's fields cannot spill into the next entry.
 */
package com.app.cache;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Section implements PacketBody {
    private String title;
    private Page[] pages;
    private short code;
    /**
     * Changed only by read; a newly built Section writes only a zero flags byte.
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
            this.title = dis.readUTF();
        }

        if ((this.flags & 0x04) != 0x00) {
            int size = 0;
            this.pages = null;
            size = dis.readUnsignedShort();
            // A count of zero leaves pages null, the same state write encodes as a zero count.
            if (size > 0) {
                this.pages = new Page[size];

                for (int i = 0; i < size; i++) {
                    // Each entry is length-prefixed; a zero length leaves it null.
                    int len = dis.readUnsignedShort();
                    if (len > 0) {
                        byte[] buf = new byte[len];
                        dis.readFully(buf);

                        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
                        DataInputStream d = new DataInputStream(bais);

                        this.pages[i] = null;
                        this.pages[i] = new Page();
                        this.pages[i].read(d);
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
            // A null title goes out as an empty string, so a round trip turns null into "".
            dos.writeUTF(this.title == null ? "" : this.title);
        }

        if ((this.flags & 0x04) != 0) {
            int size = this.pages == null ? 0 : this.pages.length;
            dos.writeShort(size);

            for (int i = 0; i < size; i++) {
                // A null page is sent as length zero and comes back null.
                if (this.pages[i] == null) {
                    dos.writeShort(0);
                } else {
                    // The page is buffered first because its length prefix must be known before
                    // its bytes are written.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream d = new DataOutputStream(baos);

                    this.pages[i].write(d);
                    byte[] buf = baos.toByteArray();
                    d.close();
                    baos.close();

                    dos.writeShort(buf.length);
                    dos.write(buf);
                }
            }
        }
    }

    public final void setPages(Page[] pages) {
        this.pages = pages;
    }

    public final String getTitle() {
        return this.title;
    }

    public final Page[] getPages() {
        return this.pages;
    }

    /**
     * Another accessor for the same pages array.
     */
    public final Page[] getSlot() { return getPages(); }
}
