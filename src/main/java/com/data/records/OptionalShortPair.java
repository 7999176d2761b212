/*
 * Carries two optional short values behind a one-byte mask, bit 1 for the first and bit 2 for the
 * second, written in that order. Only read changes the mask. The has methods therefore report what
 * the last read found, and the setters change values without marking them for writing. A fresh
 * instance writes a single zero byte.
 */
package com.data.records;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class OptionalShortPair implements PacketBody {
    private byte presenceFlags = 0;
    private short firstValue;
    private short secondValue;

    @Override
    public final void read(DataInputStream stream) throws IOException {
        this.presenceFlags = stream.readByte();
        if ((this.presenceFlags & 1) != 0) {
            this.firstValue = stream.readShort();
        }
        if ((this.presenceFlags & 2) != 0) {
            this.secondValue = stream.readShort();
        }
    }

    @Override
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeByte(this.presenceFlags);
        if ((this.presenceFlags & 1) != 0) {
            stream.writeShort(this.firstValue);
        }
        if ((this.presenceFlags & 2) != 0) {
            stream.writeShort(this.secondValue);
        }
    }

    public final void setFirstValue(short firstValue) {
        this.firstValue = firstValue;
    }

    /**
     * Reports bit 1 of the last-read mask, not whether setFirstValue was called.
     */
    public final boolean hasFirstValue() {
        return (this.presenceFlags & 1) != 0;
    }

    public final short getFirstValue() {
        return this.firstValue;
    }

    public final void setSecondValue(short secondValue) {
        this.secondValue = secondValue;
    }

    public final boolean hasSecondValue() {
        return (this.presenceFlags & 2) != 0;
    }

    public final short getSecondValue() {
        return this.secondValue;
    }
}
