/*
 * Encodes an optional string and an optional byte behind an 8-bit presence mask, with bit 1 for
 * the text and bit 2 for the value, in that order. Only read sets the mask, so write reproduces
 * the fields last read.
 */
package com.app.part;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class LabelValue implements PacketBody {
    private byte presence = 0;
    private String text;
    private byte value;

    public final String getText() {
        return this.text;
    }

    public final byte getValue() {
        return this.value;
    }

    @Override
    public final void read(DataInputStream dis) throws IOException {
        this.presence = dis.readByte();
        if ((this.presence & 1) != 0) {
            this.text = dis.readUTF();
        }
        if ((this.presence & 2) != 0) {
            this.value = dis.readByte();
        }
    }

    @Override
    public final void write(DataOutputStream dos) throws IOException {
        dos.writeByte(this.presence);
        if ((this.presence & 1) != 0) {
            // A null text is written as "".
            dos.writeUTF(this.text != null ? this.text : "");
        }
        if ((this.presence & 2) != 0) {
            dos.writeByte(this.value);
        }
    }
}
