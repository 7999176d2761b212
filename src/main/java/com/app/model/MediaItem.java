/*
 * Holds one media entry that is serialized field by field behind a leading presence byte. Bits 1
 * through 32 stand for kind, created, priority, detail, title and description, and read and write
 * walk them in that same order. The nested Placement is first written into its own buffer so that
 * its byte length can go ahead of it as an unsigned short, which lets read hand the Placement a
 * separate stream of exactly that many bytes. The class has no setters, so a new instance writes
 * only a zero presence byte, and its fields change only through read.
 */
package com.app.model;

import app.io.PacketBody;
import com.app.map.Placement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class MediaItem implements PacketBody {
    private String description;
    private long created;
    private String title;
    private byte kind;
    private Placement detail;
    private int priority;
    // Bit mask of the fields present in the serialized form.
    private byte presence = 0;

    public final byte getKind() {
        return this.kind;
    }

    @Override
    public final void read(DataInputStream reader) throws IOException {
        // The mask is replaced, not merged, so any field whose bit is clear keeps whatever value
        // this object held before the read.
        this.presence = reader.readByte();
        int length;
        byte[] data;
        ByteArrayInputStream binStream;
        DataInputStream dataStream;
        if ((this.presence & 1) != 0) {
            this.kind = reader.readByte();
        }

        if ((this.presence & 2) != 0) {
            this.created = reader.readLong();
        }

        if ((this.presence & 4) != 0) {
            this.priority = reader.readInt();
        }

        if ((this.presence & 8) != 0) {
            // A length of zero skips the Placement entirely and leaves detail as it was; write
            // sends zero whenever detail is null.
            length = reader.readUnsignedShort();
            if (length > 0) {
                data = new byte[length];
                reader.readFully(data);
                binStream = new ByteArrayInputStream(data);
                dataStream = new DataInputStream(binStream);
                this.detail = null;
                this.detail = new Placement();
                this.detail.read(dataStream);
                dataStream.close();
                binStream.close();
            }
        }

        if ((this.presence & 16) != 0) {
            // Title and description come back as empty strings, not null, if they were null at
            // write time, because write substitutes "" for null.
            this.title = reader.readUTF();
        }

        if ((this.presence & 32) != 0) {
            this.description = reader.readUTF();
        }

    }

    @Override
    public final void write(DataOutputStream writer) throws IOException {
        writer.writeByte(this.presence);
        if ((this.presence & 1) != 0) {
            writer.writeByte(this.kind);
        }

        if ((this.presence & 2) != 0) {
            writer.writeLong(this.created);
        }

        if ((this.presence & 4) != 0) {
            writer.writeInt(this.priority);
        }

        if ((this.presence & 8) != 0) {
            if (this.detail == null) {
                writer.writeShort(0);
            } else {
                // Serializing into a separate buffer first is what makes the length prefix
                // possible, since the Placement's size is only known after it is written.
                ByteArrayOutputStream binStream = new ByteArrayOutputStream();
                DataOutputStream dataStream = new DataOutputStream(binStream);
                this.detail.write(dataStream);
                byte[] data = binStream.toByteArray();
                dataStream.close();
                binStream.close();
                writer.writeShort(data.length);
                writer.write(data);
            }
        }

        if ((this.presence & 16) != 0) {
            writer.writeUTF(this.title == null ? "" : this.title);
        }

        if ((this.presence & 32) != 0) {
            writer.writeUTF(this.description == null ? "" : this.description);
        }

    }

    public final Placement getDetail() {
        return this.detail;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getDescription() {
        return this.description;
    }

    /**
     * Returns the same value as getKind.
     */
    public final byte grabType() { return getKind(); }
}
