/*
 * Holds up to nine optional fields (integers, strings, a byte and a short) behind a 16-bit
 * presence mask that is read first and written first. read and write walk bits 1 through 256 in
 * the same order, so the mask fixes the exact byte layout. There are no setters, so what write
 * emits comes from the last read. The has methods report whether a string was actually sent,
 * because the getters return whatever value the field last held.
 */
package com.app.part;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ExtendedInfo implements PacketBody {
    private int code;
    private int count;
    private String detail;
    private int end;
    private byte level;
    /**
     * Bits: 1 code, 2 title, 4 start, 8 end, 16 summary, 32 detail, 64 level, 128 count, 256 rank.
     */
    private short presence = 0;
    private short rank;
    private int start;
    private String summary;
    private String title;

    public final int getCode() {
        return this.code;
    }

    @Override
    public final void read(DataInputStream dis) throws IOException {
        // Fields whose bits are clear keep their earlier values rather than being reset.
        this.presence = dis.readShort();
        if ((this.presence & 1) != 0) {
            this.code = dis.readInt();
        }
        if ((this.presence & 2) != 0) {
            this.title = dis.readUTF();
        }
        if ((this.presence & 4) != 0) {
            this.start = dis.readInt();
        }
        if ((this.presence & 8) != 0) {
            this.end = dis.readInt();
        }
        if ((this.presence & 16) != 0) {
            this.summary = dis.readUTF();
        }
        if ((this.presence & 32) != 0) {
            this.detail = dis.readUTF();
        }
        if ((this.presence & 64) != 0) {
            this.level = dis.readByte();
        }
        if ((this.presence & 128) != 0) {
            this.count = dis.readInt();
        }
        if ((this.presence & 256) != 0) {
            this.rank = dis.readShort();
        }
    }

    @Override
    public final void write(DataOutputStream dos) throws IOException {
        dos.writeShort(this.presence);
        if ((this.presence & 1) != 0) {
            dos.writeInt(this.code);
        }
        if ((this.presence & 2) != 0) {
            // Null strings are written as "".
            dos.writeUTF(this.title != null ? this.title : "");
        }
        if ((this.presence & 4) != 0) {
            dos.writeInt(this.start);
        }
        if ((this.presence & 8) != 0) {
            dos.writeInt(this.end);
        }
        if ((this.presence & 16) != 0) {
            dos.writeUTF(this.summary != null ? this.summary : "");
        }
        if ((this.presence & 32) != 0) {
            dos.writeUTF(this.detail != null ? this.detail : "");
        }
        if ((this.presence & 64) != 0) {
            dos.writeByte(this.level);
        }
        if ((this.presence & 128) != 0) {
            dos.writeInt(this.count);
        }
        if ((this.presence & 256) != 0) {
            dos.writeShort(this.rank);
        }
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getEnd() {
        return this.end;
    }

    /**
     * Tells an absent summary from an empty one, since getSummary alone cannot distinguish a
     * skipped field from a value kept from an earlier read.
     */
    public final boolean hasSummary() {
        return (this.presence & 16) != 0;
    }

    public final String getSummary() {
        return this.summary;
    }

    public final boolean hasDetail() {
        return (this.presence & 32) != 0;
    }

    public final String getDetail() {
        return this.detail;
    }

    public final byte getLevel() {
        return this.level;
    }

    public final short getRank() {
        return this.rank;
    }

    /**
     * Alias of getCode; getTag and getNote below likewise return summary and detail.
     */
    public final int getId() { return code; }
    public final String getTag() { return summary; }
    public final String getNote() { return detail; }
}
