/*
 * Serializes up to six optional fields behind a one-byte mask, in this wire order: bit 1 title, 2
 * subtitle, 4 timestamp, 8 level, 16 rank, 32 comment. Setters only store values. A field is
 * written only once its bit is set through addFlags or by an earlier read. For example, setTitle
 * followed by addFlags(1 | 4) writes the mask byte 5, the title as UTF, and the eight-byte
 * timestamp.
 */
package com.data.records;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class OptionalFieldsRecord implements PacketBody {
    private byte flags = 0;
    private String title;
    private String subtitle;
    private long timestamp;
    private short level;
    private int rank;
    private String comment;

    public final String getSubtitle() {
        return this.subtitle;
    }

    /**
     * ORs bits into the mask and never clears any. The byte cast keeps only the low eight bits, so
     * higher bits passed in are dropped.
     */
    public final void addFlags(int flagsToAdd) {
        this.flags = (byte) (this.flags | flagsToAdd);
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public final void read(DataInputStream stream) throws IOException {
        // Replaces the whole mask. Fields whose bit is clear keep whatever values they held
        // before.
        this.flags = stream.readByte();
        if ((this.flags & 1) != 0) {
            this.title = stream.readUTF();
        }
        if ((this.flags & 2) != 0) {
            this.subtitle = stream.readUTF();
        }
        if ((this.flags & 4) != 0) {
            this.timestamp = stream.readLong();
        }
        if ((this.flags & 8) != 0) {
            this.level = stream.readShort();
        }
        if ((this.flags & 16) != 0) {
            this.rank = stream.readInt();
        }
        if ((this.flags & 32) != 0) {
            this.comment = stream.readUTF();
        }
    }

    @Override
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeByte(this.flags);
        if ((this.flags & 1) != 0) {
            // A null string is sent as an empty one, so the reader gets an empty string rather
            // than null.
            stream.writeUTF(this.title == null ? "" : this.title);
        }
        if ((this.flags & 2) != 0) {
            stream.writeUTF(this.subtitle == null ? "" : this.subtitle);
        }
        if ((this.flags & 4) != 0) {
            stream.writeLong(this.timestamp);
        }
        if ((this.flags & 8) != 0) {
            stream.writeShort(this.level);
        }
        if ((this.flags & 16) != 0) {
            stream.writeInt(this.rank);
        }
        if ((this.flags & 32) != 0) {
            stream.writeUTF(this.comment == null ? "" : this.comment);
        }
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setLevel(short level) {
        this.level = level;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Stores the fixed value 768. It reaches the stream only if bit 16 is also set.
     */
    public final void setRankDefault() {
        this.rank = 768;
    }

    public final void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Returns the title under another name, just as getKey returns the subtitle and getId and
     * getPlayerId both return rank.
     */
    public final String getAccount() { return title; }
    public final String getKey() { return subtitle; }
    public final int getId() { return rank; }
    public final int getPlayerId() { return rank; }
}
