/*
 * Holds a level, an update time and a nested ResourceEntry rating, serialized behind a one-byte
 * presence mask. Bits 1, 2 and 4 stand for those three fields, in that order. On write the rating
 * is built in a side buffer and sent as an unsigned-short length followed by its bytes; on read
 * those bytes are parsed from a separate stream. With no setters, the fields and the mask change
 * only through read, so a new instance writes a single zero byte.
 */
package com.app.model;

import app.io.PacketBody;
import com.app.resource.ResourceEntry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class TimedValue implements PacketBody {
    private long updated;
    private int level = 0;
    private ResourceEntry rating;
    // Bit mask of the fields present in the serialized form.
    private byte presence = 0;

    public final int getLevel() {
        return this.level;
    }

    @Override
    public final void read(DataInputStream reader) throws IOException {
        // Replacing the mask means a later write sends exactly the fields this read received.
        this.presence = reader.readByte();
        if ((this.presence & 1) != 0) {
            this.level = reader.readInt();
        }

        if ((this.presence & 2) != 0) {
            this.updated = reader.readLong();
        }

        if ((this.presence & 4) != 0) {
            int length = reader.readUnsignedShort();
            // A length of zero leaves rating as it was; write sends zero for a null rating.
            if (length > 0) {
                byte[] data = new byte[length];
                reader.readFully(data);
                ByteArrayInputStream binStream = new ByteArrayInputStream(data);
                DataInputStream dataStream = new DataInputStream(binStream);
                this.rating = null;
                this.rating = new ResourceEntry();
                this.rating.read(dataStream);
                dataStream.close();
                binStream.close();
            }
        }

    }

    @Override
    public final void write(DataOutputStream writer) throws IOException {
        writer.writeByte(this.presence);
        if ((this.presence & 1) != 0) {
            writer.writeInt(this.level);
        }

        if ((this.presence & 2) != 0) {
            writer.writeLong(this.updated);
        }

        if ((this.presence & 4) != 0) {
            if (this.rating == null) {
                writer.writeShort(0);
            } else {
                ByteArrayOutputStream binStream = new ByteArrayOutputStream();
                DataOutputStream dataStream = new DataOutputStream(binStream);
                this.rating.write(dataStream);
                byte[] data = binStream.toByteArray();
                dataStream.close();
                binStream.close();
                writer.writeShort(data.length);
                writer.write(data);
            }
        }

    }

    public final long getUpdated() {
        return this.updated;
    }

    public final ResourceEntry getRating() {
        return this.rating;
    }

    /**
     * getType returns level, the same value as getLevel.
     */
    public final int getType() { return level; }
}
