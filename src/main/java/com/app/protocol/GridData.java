/*
 * Carries a mix of optional values, two jagged int grids and two nested objects, a Placement and a
 * Grid, behind a 16-bit presence word. write emits the word and then each present field in bit
 * order 0 to 7, and read consumes them in the same order, so the two must change together. Grids
 * are written row by row with 16-bit counts, while the nested objects are serialized into a buffer
 * and sent as length-prefixed blocks that are parsed from their own bytes.
 */
package com.app.protocol;

import app.io.PacketBody;
import com.app.map.Grid;
import com.app.map.Placement;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GridData implements PacketBody {

    private byte kind;
    private short weight;
    private int[][] primaryGrid;
    private int[][] secondaryGrid;
    private int offset;
    private Placement header;
    private Grid footer;
    private String caption;
    /** Bit 0: kind; 1: weight; 2: primaryGrid; 3: secondaryGrid; 4: offset; 5: header; 6: footer; 7: caption. */
    private short flags;

    public GridData() {
        flags = 0;
    }

    public byte getKind() {
        return kind;
    }

    @Override
    public void read(DataInputStream in) throws IOException {
        // Read as two bytes to match writeShort in write; only bits 0 to 7 are tested.
        flags = in.readShort();
        boolean bit0 = (flags & 1) != 0;
        if (bit0) {
            kind = in.readByte();
        }
        boolean bit1 = (flags & 2) != 0;
        if (bit1) {
            weight = in.readShort();
        }
        boolean bit2 = (flags & 4) != 0;
        if (bit2) {
            // Cleared first so that a row count of 0 leaves the grid null instead of keeping an
            // earlier array.
            primaryGrid = null;
            int rows = in.readUnsignedShort();
            if (rows > 0) {
                primaryGrid = new int[rows][];
                for (int i = 0; i < rows; i++) {
                    // A row with 0 columns stays null in the new array, mirroring write, which
                    // sends 0 for a null or empty row.
                    int cols = in.readUnsignedShort();
                    if (cols > 0) {
                        primaryGrid[i] = new int[cols];
                        for (int j = 0; j < cols; j++) {
                            primaryGrid[i][j] = in.readInt();
                        }
                    }
                }
            }
        }
        boolean bit3 = (flags & 8) != 0;
        if (bit3) {
            secondaryGrid = null;
            int rows2 = in.readUnsignedShort();
            if (rows2 > 0) {
                secondaryGrid = new int[rows2][];
                for (int i2 = 0; i2 < rows2; i2++) {
                    int cols2 = in.readUnsignedShort();
                    if (cols2 > 0) {
                        secondaryGrid[i2] = new int[cols2];
                        for (int j2 = 0; j2 < cols2; j2++) {
                            secondaryGrid[i2][j2] = in.readInt();
                        }
                    }
                }
            }
        }
        boolean bit4 = (flags & 0x10) != 0;
        if (bit4) {
            offset = in.readInt();
        }
        boolean bit5 = (flags & 0x20) != 0;
        if (bit5) {
            // Length 0 reads no block and leaves header as it was; otherwise the Placement parses
            // only this block's bytes, so it cannot read into footer or caption.
            int length = in.readUnsignedShort();
            if (length > 0) {
                byte[] block = new byte[length];
                in.readFully(block);
                ByteArrayInputStream bais = new ByteArrayInputStream(block);
                DataInputStream nested = new DataInputStream(bais);
                header = null;
                header = new Placement();
                header.read(nested);
                nested.close();
                bais.close();
            }
        }
        boolean bit6 = (flags & 0x40) != 0;
        if (bit6) {
            int length2 = in.readUnsignedShort();
            if (length2 > 0) {
                byte[] block2 = new byte[length2];
                in.readFully(block2);
                ByteArrayInputStream bais2 = new ByteArrayInputStream(block2);
                DataInputStream nested2 = new DataInputStream(bais2);
                footer = null;
                footer = new Grid();
                footer.read(nested2);
                nested2.close();
                bais2.close();
            }
        }
        boolean bit7 = (flags & 0x80) != 0;
        if (bit7) {
            caption = in.readUTF();
        }
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        out.writeShort(flags);
        boolean bit0 = (flags & 1) != 0;
        if (bit0) {
            out.writeByte(kind);
        }
        boolean bit1 = (flags & 2) != 0;
        if (bit1) {
            out.writeShort(weight);
        }
        boolean bit2 = (flags & 4) != 0;
        if (bit2) {
            // Layout is the row count, then for each row a column count and that many ints. e.g.
            // {{1,2},{3}} gives 00 02, then 00 02 00000001 00000002, then 00 01 00000003, 18
            // bytes; an empty or null grid and an empty row all read back as null.
            int rows = primaryGrid == null ? 0 : primaryGrid.length;
            out.writeShort(rows);
            for (int i = 0; i < rows; i++) {
                int cols = primaryGrid[i] == null ? 0 : primaryGrid[i].length;
                out.writeShort(cols);
                for (int j = 0; j < cols; j++) {
                    out.writeInt(primaryGrid[i][j]);
                }
            }
        }
        boolean bit3 = (flags & 8) != 0;
        if (bit3) {
            int rows2 = secondaryGrid == null ? 0 : secondaryGrid.length;
            out.writeShort(rows2);
            for (int i2 = 0; i2 < rows2; i2++) {
                int cols2 = secondaryGrid[i2] == null ? 0 : secondaryGrid[i2].length;
                out.writeShort(cols2);
                for (int j2 = 0; j2 < cols2; j2++) {
                    out.writeInt(secondaryGrid[i2][j2]);
                }
            }
        }
        boolean bit4 = (flags & 0x10) != 0;
        if (bit4) {
            out.writeInt(offset);
        }
        boolean bit5 = (flags & 0x20) != 0;
        if (bit5) {
            // A null header is sent as length 0, which read skips.
            if (header == null) {
                out.writeShort(0);
            } else {
                // Serialized into memory first because the byte count must precede the body.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream nested = new DataOutputStream(baos);
                header.write(nested);
                byte[] block = baos.toByteArray();
                nested.close();
                baos.close();
                out.writeShort(block.length);
                out.write(block);
            }
        }
        boolean bit6 = (flags & 0x40) != 0;
        if (bit6) {
            if (footer == null) {
                out.writeShort(0);
            } else {
                ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                DataOutputStream nested2 = new DataOutputStream(baos2);
                footer.write(nested2);
                byte[] block2 = baos2.toByteArray();
                nested2.close();
                baos2.close();
                out.writeShort(block2.length);
                out.write(block2);
            }
        }
        boolean bit7 = (flags & 0x80) != 0;
        if (bit7) {
            // A null caption is sent as "", so it reads back as empty.
            out.writeUTF(caption != null ? caption : "");
        }
    }

    public short getWeight() {
        return weight;
    }

    /**
     * Returns the internal array, not a copy, so changes by the caller show in later writes.
     */
    public int[][] getPrimaryGrid() {
        return primaryGrid;
    }

    public int[][] getSecondaryGrid() {
        return secondaryGrid;
    }

    public Placement getHeader() {
        return header;
    }

    public Grid getFooter() {
        return footer;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * Returns weight, the same value as getWeight.
     */
    public final short getAmount() { return weight; }
    /**
     * Returns primaryGrid, as getPrimaryGrid does.
     */
    public final int[][] getEffects() { return primaryGrid; }
    /**
     * Returns secondaryGrid, as getSecondaryGrid does.
     */
    public final int[][] getBonusEffects() { return secondaryGrid; }
}
