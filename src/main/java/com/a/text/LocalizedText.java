/*
 * Serializes an int code and two UTF strings, title and summary, each written only when its bit in
 * a leading flag byte is set, with read and write keeping the same field order.
 */
package com.a.text;

import app.io.PacketBody;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class LocalizedText implements PacketBody {
    /**
     * Bit 0 guards code, bit 1 title and bit 2 summary; flags of 5 (1 | 4) carry code and summary
     * but no title.
     */
    private byte flags = 0;
    private int code;
    private String title;
    private String summary;

    public LocalizedText() {
    }

    public final int getCode() {
        return code;
    }

    @Override
    public final void read(DataInputStream stream) throws IOException {
        // Fields whose bit is clear keep their earlier values; they are not reset.
        flags = stream.readByte();
        if ((flags & 1) != 0) {
            code = stream.readInt();
        }
        if ((flags & 2) != 0) {
            title = stream.readUTF();
        }
        if ((flags & 4) != 0) {
            summary = stream.readUTF();
        }
    }

    @Override
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeByte(flags);
        if ((flags & 1) != 0) {
            stream.writeInt(code);
        }
        if ((flags & 2) != 0) {
            // Null strings go out as empty strings so each set bit still has a length-prefixed
            // string behind it.
            stream.writeUTF(title == null ? "" : title);
        }
        if ((flags & 4) != 0) {
            stream.writeUTF(summary == null ? "" : summary);
        }
    }

    public final String getTitle() {
        return title;
    }

    public final String getSummary() {
        return summary;
    }
}
