/*
 * Serializes a page whose optional fields are selected by a 16-bit mask sent first: code 0x01,
 * title 0x02, note 0x04, preview 0x08, meta 0x10, level 0x20, rank 0x40 and caption 0x80. read and
 * write visit the fields in that bit order, so both must change together. The Placement and
 * Metadata values are nested as length-prefixed blobs, each encoded into and decoded from its own
 * byte buffer. Section holds Page entries in its pages array.
 */
package com.app.cache;

import app.io.PacketBody;
import com.app.map.Placement;
import com.app.protocol.Metadata;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Page implements PacketBody {
    private String title;
    private String note;
    private Placement preview;
    private Metadata meta;
    private byte level;
    private short rank;
    private String caption;
    private short code;
    /**
     * Only the low eight bits are tested; for example a mask of 0x0023 means the stream carries
     * code, title and level.
     */
    private short mask = 0;

    public final short getCode() {
        return this.code;
    }

    public final void setLevel(byte level) {
        this.level = level;
    }

    @Override
    public final void read(DataInputStream dis) throws IOException {
        // Each set bit in mask marks a field that follows in the stream.
        this.mask = dis.readShort();
        if ((this.mask & 0x01) != 0) {
            this.code = dis.readShort();
        }

        if ((this.mask & 0x02) != 0) {
            this.title = dis.readUTF();
        }

        if ((this.mask & 0x04) != 0) {
            this.note = dis.readUTF();
        }

        if ((this.mask & 0x08) != 0) {
            int size = dis.readUnsignedShort();

            // With a length of zero nothing is decoded and preview is not assigned.
            if (size > 0) {
                byte[] buff = new byte[size];
                dis.readFully(buff);
                // Decoding from a buffer of exactly size bytes keeps the outer stream aligned
                // whatever Placement's read consumes.
                ByteArrayInputStream bais = new ByteArrayInputStream(buff);
                DataInputStream _dis = new DataInputStream(bais);
                this.preview = null;
                this.preview = new Placement();
                this.preview.read(_dis);
                _dis.close();
                bais.close();
            }
        }

        if ((this.mask & 0x10) != 0) {
            int size = dis.readUnsignedShort();

            if (size > 0) {
                byte[] buff = new byte[size];
                dis.readFully(buff);
                ByteArrayInputStream bais = new ByteArrayInputStream(buff);
                DataInputStream _dis = new DataInputStream(bais);
                this.meta = null;
                this.meta = new Metadata();
                this.meta.read(_dis);
                _dis.close();
                bais.close();
            }
        }

        // The remaining fields are fixed-width values or UTF strings read directly from the outer
        // stream.
        if ((this.mask & 0x20) != 0) {
            this.level = dis.readByte();
        }
        if ((this.mask & 0x40) != 0) {
            this.rank = dis.readShort();
        }

        if ((this.mask & 0x80) != 0) {
            this.caption = dis.readUTF();
        }
    }

    @Override
    public final void write(DataOutputStream dos) throws IOException {
        dos.writeShort(this.mask);
        if ((this.mask & 0x01) != 0) {
            dos.writeShort(this.code);
        }

        if ((this.mask & 0x02) != 0) {
            dos.writeUTF(this.title == null ? "" : this.title);
        }

        if ((this.mask & 0x04) != 0) {
            dos.writeUTF(this.note == null ? "" : this.note);
        }

        if ((this.mask & 0x08) != 0) {

            // A null preview is sent as length zero, so the reader sees the bit set but decodes
            // nothing.
            if (this.preview == null) {
                dos.writeShort(0);
            } else {
                // The preview is encoded into memory first since its length must precede its
                // bytes.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream _dos = new DataOutputStream(baos);
                this.preview.write(_dos);
                byte[] buff = baos.toByteArray();
                _dos.close();
                baos.close();
                dos.writeShort(buff.length);
                dos.write(buff);
            }

        }

        if ((this.mask & 0x10) != 0) {
            // Same length-prefixed scheme as the preview, under bit 0x10.
            if (this.meta == null) {
                dos.writeShort(0);
            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream _dos = new DataOutputStream(baos);
                this.meta.write(_dos);
                byte[] buff = baos.toByteArray();
                _dos.close();
                baos.close();
                dos.writeShort(buff.length);
                dos.write(buff);
            }
        }

        if ((this.mask & 0x20) != 0) {
            dos.writeByte(this.level);
        }

        if ((this.mask & 0x40) != 0) {
            dos.writeShort(this.rank);
        }

        if ((this.mask & 0x80) != 0) {
            dos.writeUTF(this.caption == null ? "" : this.caption);
        }
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getNote() {
        return this.note;
    }

    public final Placement getPreview() {
        return this.preview;
    }

    public final byte getLevel() {
        return this.level;
    }


    public final short getRank() {
        return this.rank;
    }

    public final String getCaption() {
        return this.caption;
    }
}
