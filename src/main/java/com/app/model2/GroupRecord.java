/*
 * Reads and writes a group as a flag byte and then up to three optional fields in bit order: a
 * kind byte (0x01), a counted list of length-prefixed UnitRecord entries (0x02) and a grid of int
 * rows (0x04). Each field appears on the wire only when its bit is set. read checks the bits in
 * the same order that write emits them, so the two must change together. GroupList carries each
 * such record inside its own length-prefixed blob.
 */
package com.app.model2;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GroupRecord implements PacketBody {
    // Bit flags telling which of the fields below are present on the wire.
    private byte presenceMask = 0;

    private byte kind;
    private UnitRecord[] units;
    private int[][] grid;

    public final byte getKind() {
        return this.kind;
    }

    @Override
    public final void read(DataInputStream stream) throws IOException {
        this.presenceMask = stream.readByte();

        // Fields whose bit is clear are not reset, so a reused instance keeps values from its last
        // read.
        if ((this.presenceMask & 0x01) != 0) {
            this.kind = stream.readByte();
        }

        if ((this.presenceMask & 0x02) != 0) {
            this.units = null;
            int size = stream.readUnsignedShort();

            if (size > 0) {
                this.units = new UnitRecord[size];

                for (int i = 0; i < size; i++) {
                    int dataSize = stream.readUnsignedShort();

                    // A zero length stands for a null slot, which stays null in the new array.
                    if (dataSize > 0) {
                        byte[] data = new byte[dataSize];
                        stream.readFully(data);

                        // Parsing each UnitRecord from its own exact-length copy keeps it from
                        // reading into the next entry.
                        ByteArrayInputStream bis = new ByteArrayInputStream(data);
                        DataInputStream dis = new DataInputStream(bis);

                        this.units[i] = null;
                        this.units[i] = new UnitRecord();
                        this.units[i].read(dis);

                        dis.close();
                        bis.close();
                    }
                }
            }
        }

        if ((this.presenceMask & 0x04) != 0) {
            this.grid = null;
            int rows = stream.readUnsignedShort();

            // Rows are jagged: each row has its own 16-bit length, and a row of length 0 stays
            // null. For example, the bytes 0002 0001 00000007 0000 give grid {{7}, null}.
            if (rows > 0) {
                this.grid = new int[rows][];

                for (int row = 0; row < rows; row++) {
                    int size = stream.readUnsignedShort();

                    if (size > 0) {
                        this.grid[row] = new int[size];

                        for (int j = 0; j < size; j++) {
                            this.grid[row][j] = stream.readInt();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeByte(this.presenceMask);

        if ((this.presenceMask & 0x01) != 0) {
            stream.writeByte(this.kind);
        }

        if ((this.presenceMask & 0x02) != 0) {
            int size = this.units == null ? 0 : this.units.length;
            stream.writeShort(size);

            for (int i = 0; i < size; i++) {
                if (this.units[i] == null) {
                    stream.writeShort(0x0000);
                } else {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(bos);
                    this.units[i].write(dos);

                    byte[] data = bos.toByteArray();

                    dos.close();
                    bos.close();

                    stream.writeShort(data.length);
                    stream.write(data);
                }
            }
        }

        if ((this.presenceMask & 0x04) != 0) {
            // A null grid and null rows are written as zero counts, matching how read leaves them
            // null.
            int rows = this.grid == null ? 0 : this.grid.length;
            stream.writeShort(rows);

            for (int row = 0; row < rows; row++) {
                int size = this.grid[row] == null ? 0 : this.grid[row].length;
                stream.writeShort(size);

                for (int j = 0; j < size; j++) {
                    stream.writeInt(this.grid[row][j]);
                }
            }
        }
    }

    public final UnitRecord[] getUnits() {
        return this.units;
    }
}
