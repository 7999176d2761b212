/*
 * Serializes three signed short values, min, max and step, each written only when its bit in a
 * leading flag byte is set, in the same order in read and write.
 */
package com.a.text;

import app.io.PacketBody;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Represents a range of short values.
 */
public final class Range implements PacketBody {
    /**
     * Bit 0 guards minValue, bit 1 maxValue and bit 2 step; flags of 3 carry min and max but no
     * step.
     */
    private byte flags = 0;
    private short minValue;
    private short maxValue;
    private short step;

    public Range() {
    }

    public final short getMinValue() {
        return minValue;
    }

    @Override
    public final void read(DataInputStream stream) throws IOException {
        // Fields whose bit is clear keep their previous values rather than being reset.
        flags = stream.readByte();
        if ((flags & 1) != 0) {
            minValue = stream.readShort();
        }
        if ((flags & 2) != 0) {
            maxValue = stream.readShort();
        }
        if ((flags & 4) != 0) {
            step = stream.readShort();
        }
    }

    @Override
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeByte(flags);
        if ((flags & 1) != 0) {
            stream.writeShort(minValue);
        }
        if ((flags & 2) != 0) {
            stream.writeShort(maxValue);
        }
        if ((flags & 4) != 0) {
            stream.writeShort(step);
        }
    }

    /**
     * Sets only the value; within this class flags changes only in read, so step is written only
     * if the last read had bit 2 set.
     */
    public final void setStep(short s) {
        this.step = s;
    }

    public final short getMaxValue() {
        return maxValue;
    }

    public final short getStep() {
        return step;
    }
}
