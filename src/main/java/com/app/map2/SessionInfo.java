/*
 * Reads and writes a small session header: one flag byte, then an optional int timestamp, kind
 * byte, title and summary, in that bit order. Absent fields are skipped in both directions and
 * keep their earlier value after read.
 */
package com.app.map2;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SessionInfo implements PacketBody {

    private byte kind;
    private String title;
    private int timestamp;
    private String summary;
    /** Bit 0: timestamp; 1: kind; 2: title; 3: summary. */
    private byte flags;

    public SessionInfo() {
        flags = 0;
    }

    public byte getKind() {
        return kind;
    }

    @Override
    public void read(DataInputStream in) throws IOException {
        flags = in.readByte();
        boolean bit0 = (flags & 1) != 0;
        if (bit0) {
            timestamp = in.readInt();
        }
        boolean bit1 = (flags & 2) != 0;
        if (bit1) {
            kind = in.readByte();
        }
        boolean bit2 = (flags & 4) != 0;
        if (bit2) {
            title = in.readUTF();
        }
        boolean bit3 = (flags & 8) != 0;
        if (bit3) {
            summary = in.readUTF();
        }
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        // e.g. flags 0x05 writes 05, the four-byte timestamp, then the title as a two-byte length
        // and its modified UTF-8 bytes.
        out.writeByte(flags);
        boolean bit0 = (flags & 1) != 0;
        if (bit0) {
            out.writeInt(timestamp);
        }
        boolean bit1 = (flags & 2) != 0;
        if (bit1) {
            out.writeByte(kind);
        }
        boolean bit2 = (flags & 4) != 0;
        if (bit2) {
            // Null strings are written as empty, so they read back as "" and not null.
            out.writeUTF(title != null ? title : "");
        }
        boolean bit3 = (flags & 8) != 0;
        if (bit3) {
            out.writeUTF(summary != null ? summary : "");
        }
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }
}
