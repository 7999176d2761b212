/*
 * Reads and writes a unit as a 16-bit flag word followed by up to ten optional fields, each
 * present only when its bit from 0x0001 to 0x0200 is set, in one fixed order shared by read and
 * write. Scalars are written directly, and int arrays and grid rows carry 16-bit counts. The
 * Metadata field is a length-prefixed blob parsed from an exact-size copy. Setters change values
 * only; addPresenceBits and clearPresence decide which fields write emits.
 */
package com.app.model2;

import app.io.PacketBody;
import com.app.protocol.Metadata;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class UnitRecord implements PacketBody {
    // Bit flags telling which of the fields below are present on the wire.
    private short presenceMask = 0;

    private short kind;
    private byte mode;
    private int[][] grid;
    private boolean locked;
    private Metadata bundle;
    private int[] values;
    private String label;
    private int[] ids;
    private int[] scores;
    private int total;

    public final short getKind() {
        return this.kind;
    }

    /**
     * The int is narrowed to short, so only its low 16 bits are kept; for example,
     * addPresenceBits(0x0011) marks kind and bundle for writing without touching other bits.
     */
    public final void addPresenceBits(int mask) {
        this.presenceMask = (short)(this.presenceMask | mask);
    }

    /**
     * Does not set bit 0x0010, so the bundle is written only if that bit is added separately.
     */
    public final void setBundle(Metadata bundle) {
        this.bundle = bundle;
    }

    @Override
    public final void read(DataInputStream stream) throws IOException {
        // The signed read does not affect the bit tests, since each mask below is under 0x8000.
        this.presenceMask = stream.readShort();

        if ((this.presenceMask & 0x0001) != 0) {
            this.kind = stream.readShort();
        }

        if ((this.presenceMask & 0x0002) != 0) {
            this.mode = stream.readByte();
        }

        // Uses the same jagged layout as GroupRecord's grid: a row count, then for each row a
        // count and its ints, with empty rows left null.
        if ((this.presenceMask & 0x0004) != 0) {
            this.grid = null;
            int rows = stream.readUnsignedShort();

            if (rows > 0) {
                this.grid = new int[rows][];

                for (int row = 0; row < rows; ++row) {
                    int size = stream.readUnsignedShort();

                    if (size > 0) {
                        this.grid[row] = new int[size];

                        for (int j = 0; j < size; ++j) {
                            this.grid[row][j] = stream.readInt();
                        }
                    }
                }
            }
        }

        if ((this.presenceMask & 0x0008) != 0) {
            this.locked = stream.readBoolean();
        }

        if ((this.presenceMask & 0x0010) != 0) {
            int size = stream.readUnsignedShort();

            // A zero length keeps the earlier bundle rather than clearing it; write sends zero for
            // a null bundle.
            if (size > 0) {
                byte[] data = new byte[size];
                stream.readFully(data);

                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bis);

                this.bundle = null;
                this.bundle = new Metadata();
                this.bundle.read(dis);

                dis.close();
                bis.close();
            }
        }

        // For values, ids and scores, a count of 0 sets the array to null, so an empty array reads
        // back as null. For example, 0002 00000001 00000002 gives {1, 2}.
        if ((this.presenceMask & 0x0020) != 0) {
            this.values = null;
            int size = stream.readUnsignedShort();

            if (size > 0) {
                this.values = new int[size];

                for (int i = 0; i < size; ++i) {
                    this.values[i] = stream.readInt();
                }
            }
        }

        if ((this.presenceMask & 0x0040) != 0) {
            this.label = stream.readUTF();
        }

        if ((this.presenceMask & 0x0080) != 0) {
            this.ids = null;
            int size = stream.readUnsignedShort();

            if (size > 0) {
                this.ids = new int[size];

                for (int i = 0; i < size; ++i) {
                    this.ids[i] = stream.readInt();
                }
            }
        }

        if ((this.presenceMask & 0x0100) != 0) {
            this.scores = null;
            int size = stream.readUnsignedShort();

            if (size > 0) {
                this.scores = new int[size];

                for (int i = 0; i < size; ++i) {
                    this.scores[i] = stream.readInt();
                }
            }
        }

        // total is the last field, so a mask of 0x0200 alone gives a 6-byte encoding: 2 flag bytes
        // and 4 int bytes.
        if ((this.presenceMask & 0x0200) != 0) {
            this.total = stream.readInt();
        }
    }

    @Override
    public final void write(DataOutputStream stream) throws IOException {
        // The mask must go first because read takes it before any field to decide what follows.
        stream.writeShort(this.presenceMask);

        if ((this.presenceMask & 0x0001) != 0) {
            stream.writeShort(this.kind);
        }

        if ((this.presenceMask & 0x0002) != 0) {
            stream.writeByte(this.mode);
        }

        if ((this.presenceMask & 0x0004) != 0) {
            int rows = this.grid == null ? 0 : this.grid.length;
            stream.writeShort(rows);

            for (int row = 0; row < rows; ++row) {
                // A null row is sent as count 0 and read back as null.
                int size = this.grid[row] == null ? 0 : this.grid[row].length;
                stream.writeShort(size);

                for (int j = 0; j < size; ++j) {
                    stream.writeInt(this.grid[row][j]);
                }
            }
        }

        if ((this.presenceMask & 0x0008) != 0) {
            stream.writeBoolean(this.locked);
        }

        if ((this.presenceMask & 0x0010) != 0) {
            if (this.bundle == null) {
                stream.writeShort(0x0000);
            } else {
                // The bundle is buffered so that its encoded length can be written ahead of it.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);
                this.bundle.write(dos);

                byte[] data = bos.toByteArray();

                dos.close();
                bos.close();

                stream.writeShort(data.length);
                stream.write(data);
            }
        }

        if ((this.presenceMask & 0x0020) != 0) {
            int size = this.values == null ? 0 : this.values.length;
            stream.writeShort(size);

            for (int i = 0; i < size; ++i) {
                stream.writeInt(this.values[i]);
            }
        }

        if ((this.presenceMask & 0x0040) != 0) {
            stream.writeUTF(this.label == null ? "" : this.label);
        }

        if ((this.presenceMask & 0x0080) != 0) {
            int size = this.ids == null ? 0 : this.ids.length;
            stream.writeShort(size);

            for (int i = 0; i < size; ++i) {
                stream.writeInt(this.ids[i]);
            }
        }

        if ((this.presenceMask & 0x0100) != 0) {
            int size = this.scores == null ? 0 : this.scores.length;
            stream.writeShort(size);

            for (int i = 0; i < size; ++i) {
                stream.writeInt(this.scores[i]);
            }
        }

        if ((this.presenceMask & 0x0200) != 0) {
            stream.writeInt(this.total);
        }
    }

    public final void setKind(short kind) {
        this.kind = kind;
    }

    public final byte getMode() {
        return this.mode;
    }

    public final int[][] getGrid() {
        return this.grid;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final Metadata getBundle() {
        return this.bundle;
    }

    public final int[] getValues() {
        return this.values;
    }

    public final String getLabel() {
        return this.label;
    }

    public final int[] getIds() {
        return this.ids;
    }

    public final int[] getScores() {
        return this.scores;
    }

    public final int getTotal() {
        return this.total;
    }

    /**
     * After this call, write emits only the 2 flag bytes, while the field values stay set for the
     * getters.
     */
    public final void clearPresence() {
        this.presenceMask = 0;
    }

    /**
     * Another name for setBundle, with the same effect on the bundle and none on the mask.
     */
    public final void setItem(Metadata item) { setBundle(item); }
}
