/*
 * Encodes and decodes a block of optional settings in which a leading 16-bit presence mask decides
 * which fields are on the wire, in a fixed order matching bits 1 through 1024. read replaces the
 * mask and then fills only the flagged fields, so unflagged fields keep their earlier values.
 * write emits the same fields in the same order from the current mask. The two integer tables are
 * sent as a row count followed by per-row lengths, and the nested Grid is carried as a
 * length-prefixed byte blob. reset and flagWidth change only the mask, which is how callers choose
 * what write sends.
 */
package com.app.part;

import app.io.PacketBody;
import com.app.map.Grid;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ConfigBlock implements PacketBody {
    /**
     * Ragged table for bit 256; a row read with length 0 stays null.
     */
    private int[][] grid;
    private byte kind;
    private String label;
    private boolean locked;
    private short mode;
    private int[][] mask;
    private String name;
    private short offset;
    /**
     * Bits: 1 name, 2 label, 4 mode, 8 kind, 16 width, 32 offset, 64 zone, 128 locked, 256 grid,
     * 512 mask, 1024 style.
     */
    private short presence = 0;
    private Grid style;
    private short width;
    private short zone;

    public final String getName() {
        return this.name;
    }

    /**
     * Sets the value only; bit 8 is not raised, so write skips kind unless the mask already has
     * that bit.
     */
    public final void setKind(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void read(DataInputStream dis) throws IOException {
        // The mask is replaced wholesale; for example 0x0011 means only name and then width
        // follow.
        this.presence = dis.readShort();
        if ((this.presence & 1) != 0) {
            this.name = dis.readUTF();
        }
        if ((this.presence & 2) != 0) {
            this.label = dis.readUTF();
        }
        if ((this.presence & 4) != 0) {
            this.mode = dis.readShort();
        }
        if ((this.presence & 8) != 0) {
            this.kind = dis.readByte();
        }
        if ((this.presence & 16) != 0) {
            this.width = dis.readShort();
        }
        if ((this.presence & 32) != 0) {
            this.offset = dis.readShort();
        }
        if ((this.presence & 64) != 0) {
            this.zone = dis.readShort();
        }
        if ((this.presence & 128) != 0) {
            this.locked = dis.readBoolean();
        }
        if ((this.presence & 256) != 0) {
            // Cleared first so that a row count of 0 yields null rather than the previous table.
            this.grid = null;
            // Counts are unsigned 16-bit, so a table holds at most 65535 rows and each row at most
            // 65535 values.
            int rows = dis.readUnsignedShort();
            if (rows > 0) {
                this.grid = new int[rows][];
                for (int row = 0; row < rows; row++) {
                    int size = dis.readUnsignedShort();
                    if (size > 0) {
                        this.grid[row] = new int[size];
                        for (int col = 0; col < size; col++) {
                            this.grid[row][col] = dis.readInt();
                        }
                    }
                }
            }
        }
        if ((this.presence & 512) != 0) {
            this.mask = null;
            int rows = dis.readUnsignedShort();
            if (rows > 0) {
                this.mask = new int[rows][];
                for (int row = 0; row < rows; row++) {
                    int size = dis.readUnsignedShort();
                    if (size > 0) {
                        this.mask[row] = new int[size];
                        for (int col = 0; col < size; col++) {
                            this.mask[row][col] = dis.readInt();
                        }
                    }
                }
            }
        }
        if ((this.presence & 1024) != 0) {
            // The Grid arrives as a length-prefixed blob parsed through its own stream, so its
            // reader cannot run past its share of the input; a length of 0 leaves style as it was.
            int size = dis.readUnsignedShort();
            if (size > 0) {
                byte[] buffer = new byte[size];
                dis.readFully(buffer);
                ByteArrayInputStream byteIn = new ByteArrayInputStream(buffer);
                DataInputStream objIn = new DataInputStream(byteIn);
                this.style = null;
                this.style = new Grid();
                this.style.read(objIn);
                objIn.close();
                byteIn.close();
            }
        }
    }

    @Override
    public final void write(DataOutputStream dos) throws IOException {
        dos.writeShort(this.presence);
        if ((this.presence & 1) != 0) {
            // A null string is written as empty, so a round trip turns null into "".
            dos.writeUTF(this.name != null ? this.name : "");
        }
        if ((this.presence & 2) != 0) {
            dos.writeUTF(this.label != null ? this.label : "");
        }
        if ((this.presence & 4) != 0) {
            dos.writeShort(this.mode);
        }
        if ((this.presence & 8) != 0) {
            dos.writeByte(this.kind);
        }
        if ((this.presence & 16) != 0) {
            dos.writeShort(this.width);
        }
        if ((this.presence & 32) != 0) {
            dos.writeShort(this.offset);
        }
        if ((this.presence & 64) != 0) {
            dos.writeShort(this.zone);
        }
        if ((this.presence & 128) != 0) {
            dos.writeBoolean(this.locked);
        }
        if ((this.presence & 256) != 0) {
            // A null table is sent as zero rows and a null row as zero length; writeShort keeps
            // only the low 16 bits, so sizes above 65535 do not survive.
            int rows = this.grid == null ? 0 : this.grid.length;
            dos.writeShort(rows);
            for (int row = 0; row < rows; row++) {
                int size = this.grid[row] == null ? 0 : this.grid[row].length;
                dos.writeShort(size);
                for (int col = 0; col < size; col++) {
                    dos.writeInt(this.grid[row][col]);
                }
            }
        }
        if ((this.presence & 512) != 0) {
            int rows = this.mask == null ? 0 : this.mask.length;
            dos.writeShort(rows);
            for (int row = 0; row < rows; row++) {
                int size = this.mask[row] == null ? 0 : this.mask[row].length;
                dos.writeShort(size);
                for (int col = 0; col < size; col++) {
                    dos.writeInt(this.mask[row][col]);
                }
            }
        }
        if ((this.presence & 1024) != 0) {
            // Returning here skips nothing, because style is the last field; a null style is sent
            // as length 0.
            if (this.style == null) {
                dos.writeShort(0);
                return;
            }
            // Serialised into a buffer first because its byte length must be written before the
            // bytes.
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream objOut = new DataOutputStream(byteOut);
            this.style.write(objOut);
            byte[] buf = byteOut.toByteArray();
            objOut.close();
            byteOut.close();
            dos.writeShort(buf.length);
            dos.write(buf);
        }
    }

    public final String getLabel() {
        return this.label;
    }

    public final short getMode() {
        return this.mode;
    }

    public final byte getKind() {
        return this.kind;
    }

    public final short getWidth() {
        return this.width;
    }

    public final short getZone() {
        return this.zone;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final int[][] getGrid() {
        return this.grid;
    }

    public final int[][] getMask() {
        return this.mask;
    }

    public final Grid getStyle() {
        return this.style;
    }

    /**
     * Clears only the mask: the field values stay, but a later write emits just a mask of 0.
     */
    public final void reset() {
        this.presence = 0;
    }

    /**
     * Raises bit 16 so that write includes width.
     */
    public final void flagWidth() {
        this.presence = (short) (this.presence | 16);
    }

    /**
     * Returns the offset field, which is carried under bit 32.
     */
    public final short getWeight() { return offset; }
}
