/*
 * Reads and writes up to five optional header fields chosen by a flags byte, from bit 0 for label
 * to bit 4 for length. Four fields are modified-UTF-8 strings with a 2-byte length prefix, and the
 * last is a 4-byte int. For flags 0x11 the stream holds the flag byte, the label string, then the
 * int.
 */
package com.app.message;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Header implements PacketBody {
    // Presence bits: one per field, in declaration order.
    private byte flags = 0;
    private String label;
    private String mimeType;
    private String encoding;
    private String description;
    private int length;

    @Override
    public final void read(final DataInputStream stream) throws IOException {
        flags = stream.readByte();

        if ((flags & 1) != 0) {
            label = stream.readUTF();
        }

        if ((flags & 2) != 0) {
            mimeType = stream.readUTF();
        }

        if ((flags & 4) != 0) {
            encoding = stream.readUTF();
        }

        if ((flags & 8) != 0) {
            description = stream.readUTF();
        }

        if ((flags & 16) != 0) {
            length = stream.readInt();
        }
    }

    @Override
    public final void write(final DataOutputStream stream) throws IOException {
        stream.writeByte(flags);
        if ((flags & 1) != 0) {
            // A null field is written as an empty string, so the bit it sits under still has a
            // value to read back.
            stream.writeUTF(label == null ? "" : label);
        }

        if ((flags & 2) != 0) {
            stream.writeUTF(mimeType == null ? "" : mimeType);
        }

        if ((flags & 4) != 0) {
            stream.writeUTF(encoding == null ? "" : encoding);
        }

        if ((flags & 8) != 0) {
            stream.writeUTF(description == null ? "" : description);
        }

        if ((flags & 16) != 0) {
            stream.writeInt(length);
        }
    }
}
