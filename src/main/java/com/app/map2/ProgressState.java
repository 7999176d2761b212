/*
 * Encodes a progress snapshot as a one-byte presence mask followed by up to seven optional
 * primitive fields, written and read in bit order 0 to 6. read and write walk the same bits in the
 * same sequence, so a new field must go at the same position in both. The setters change field
 * values only; which fields go on the wire is decided by mask, which changes only through read or
 * orFlags.
 */
package com.app.map2;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ProgressState implements PacketBody {

    private short stage;
    private byte rank;
    private int score;
    private boolean enabled;
    private int expiry;
    private short count;
    private short limit;
    /** Bit 0: rank; 1: score; 2: stage; 3: enabled; 4: expiry; 5: count; 6: limit. */
    private byte mask;

    public ProgressState() {
        mask = 0;
    }

    public byte getRank() {
        return rank;
    }

    public void setRank(byte value) {
        rank = value;
    }

    public void setScore(int value) {
        score = value;
    }

    @Override
    public void read(DataInputStream in) throws IOException {
        // Only the low seven bits are tested; rank, score and stage come first on the wire
        // whatever the declaration order.
        mask = in.readByte();
        boolean bit0 = (mask & 1) != 0;
        if (bit0) {
            rank = in.readByte();
        }
        boolean bit1 = (mask & 2) != 0;
        if (bit1) {
            score = in.readInt();
        }
        boolean bit2 = (mask & 4) != 0;
        if (bit2) {
            stage = in.readShort();
        }
        boolean bit3 = (mask & 8) != 0;
        if (bit3) {
            enabled = in.readBoolean();
        }
        boolean bit4 = (mask & 0x10) != 0;
        if (bit4) {
            expiry = in.readInt();
        }
        boolean bit5 = (mask & 0x20) != 0;
        if (bit5) {
            count = in.readShort();
        }
        boolean bit6 = (mask & 0x40) != 0;
        if (bit6) {
            limit = in.readShort();
        }
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        // e.g. mask 0x03 writes 03, the rank byte and then the four-byte score, six bytes in all.
        out.writeByte(mask);
        boolean bit0 = (mask & 1) != 0;
        if (bit0) {
            out.writeByte(rank);
        }
        boolean bit1 = (mask & 2) != 0;
        if (bit1) {
            out.writeInt(score);
        }
        boolean bit2 = (mask & 4) != 0;
        if (bit2) {
            out.writeShort(stage);
        }
        boolean bit3 = (mask & 8) != 0;
        if (bit3) {
            out.writeBoolean(enabled);
        }
        boolean bit4 = (mask & 0x10) != 0;
        if (bit4) {
            out.writeInt(expiry);
        }
        boolean bit5 = (mask & 0x20) != 0;
        if (bit5) {
            out.writeShort(count);
        }
        boolean bit6 = (mask & 0x40) != 0;
        if (bit6) {
            out.writeShort(limit);
        }
    }

    public void setStage(short value) {
        stage = value;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public short getCount() {
        return count;
    }

    /**
     * Adds presence bits without clearing existing ones; the cast to byte drops bits above 7, so
     * orFlags(0x102) adds only 0x02, the score bit.
     */
    public void orFlags(int value) {
        mask = (byte)(mask | value);
    }

    public short getLimit() {
        return limit;
    }
}
