/*
 * Holds one record of nine optional fields whose presence is set by a 16-bit mask, bits 1 through
 * 0x100 in declaration order. write emits the mask and then each field whose bit is set, and read
 * consumes them in the same order, so the two sequences must stay in step. Plain values go inline,
 * palette goes as a counted array of shorts, and the five object fields go as length-prefixed
 * chunks that each nested type reads from and writes to its own buffered stream. Among the
 * mutators, only setCoreFlags changes the mask.
 */
package com.a.records;

import com.app.part.ExtendedInfo;
import com.app.part.Entity;
import com.app.part.LabelValue;
import com.app.part.NamedRef;
import com.data.option.OptionalData;
import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Block
implements PacketBody {
    // Each bit marks a field that is present in the serialized form.
    private short mask = 0;
    private int code;
    private int value;
    private short[] palette;
    private byte depth;
    private ExtendedInfo shape;
    private NamedRef layout;
    private Entity style;
    private OptionalData meta;
    private LabelValue extra;

    public final int getCode() {
        return this.code;
    }

    /**
     * Leaves the mask alone: code is written only while bit 1 is set, for example after
     * setCoreFlags.
     */
    public final void setCode(int code) {
        this.code = code;
    }

    @Override
    public final void read(DataInputStream in) throws IOException {
        // The mask is read first and decides every later step. A field whose bit is clear keeps
        // whatever value this instance already held.
        this.mask = in.readShort();
        boolean present = (this.mask & 1) != 0;
        if (present) {
            this.code = in.readInt();
        }
        present = (this.mask & 2) != 0;
        if (present) {
            this.value = in.readInt();
        }
        present = (this.mask & 4) != 0;
        if (present) {
            // Reset so that a zero count leaves palette null.
            this.palette = null;
            int n = in.readUnsignedShort();
            if (n > 0) {
                this.palette = new short[n];
                for (int i = 0; i < n; ++i) {
                    this.palette[i] = in.readShort();
                }
            }
        }
        present = (this.mask & 8) != 0;
        if (present) {
            this.depth = in.readByte();
        }
        present = (this.mask & 0x10) != 0;
        if (present) {
            // A zero length skips the nested read without resetting shape, so an earlier shape on
            // a reused instance survives. A non-zero length is copied into its own buffer, so the
            // outer stream moves forward by exactly n bytes whatever ExtendedInfo.read consumes.
            int n = in.readUnsignedShort();
            if (n > 0) {
                byte[] bytes = new byte[n];
                in.readFully(bytes);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                this.shape = null;
                this.shape = new ExtendedInfo();
                this.shape.read(dataInputStream);
                dataInputStream.close();
                byteArrayInputStream.close();
            }
        }
        present = (this.mask & 0x20) != 0;
        if (present) {
            // Same zero-length rule as shape: layout is neither cleared nor replaced when n is 0.
            int n = in.readUnsignedShort();
            if (n > 0) {
                byte[] bytes = new byte[n];
                in.readFully(bytes);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                this.layout = null;
                this.layout = new NamedRef();
                this.layout.read(dataInputStream);
                dataInputStream.close();
                byteArrayInputStream.close();
            }
        }
        present = (this.mask & 0x40) != 0;
        if (present) {
            int n = in.readUnsignedShort();
            if (n > 0) {
                byte[] bytes = new byte[n];
                in.readFully(bytes);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                this.style = null;
                this.style = new Entity();
                this.style.read(dataInputStream);
                dataInputStream.close();
                byteArrayInputStream.close();
            }
        }
        present = (this.mask & 0x80) != 0;
        if (present) {
            int n = in.readUnsignedShort();
            if (n > 0) {
                byte[] bytes = new byte[n];
                in.readFully(bytes);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                this.meta = null;
                this.meta = new OptionalData();
                this.meta.read(dataInputStream);
                dataInputStream.close();
                byteArrayInputStream.close();
            }
        }
        present = (this.mask & 0x100) != 0;
        if (present) {
            int n = in.readUnsignedShort();
            if (n > 0) {
                byte[] bytes = new byte[n];
                in.readFully(bytes);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                this.extra = null;
                this.extra = new LabelValue();
                this.extra.read(dataInputStream);
                dataInputStream.close();
                byteArrayInputStream.close();
            }
        }
    }

    @Override
    public final void write(DataOutputStream out) throws IOException {
        boolean lastPresent;
        // The mask is written as it stands, so a set bit always produces its field, even when the
        // backing value is null or a default.
        out.writeShort(this.mask);
        boolean present = (this.mask & 1) != 0;
        if (present) {
            out.writeInt(this.code);
        }
        present = (this.mask & 2) != 0;
        if (present) {
            out.writeInt(this.value);
        }
        present = (this.mask & 4) != 0;
        if (present) {
            // A null palette goes out as count 0, which read turns back into null.
            int n = this.palette == null ? 0 : this.palette.length;
            out.writeShort(n);
            for (int i = 0; i < n; ++i) {
                out.writeShort(this.palette[i]);
            }
        }
        present = (this.mask & 8) != 0;
        if (present) {
            out.writeByte(this.depth);
        }
        present = (this.mask & 0x10) != 0;
        if (present) {
            // A null object is written as a zero-length chunk; read then skips it and leaves the
            // field as it was.
            if (this.shape == null) {
                out.writeShort(0);
            } else {
                // Buffered so the byte length can be written before the bytes; read takes that
                // prefix as unsigned, 0 to 65535.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                this.shape.write(dataOutputStream);
                byte[] bytes = byteArrayOutputStream.toByteArray();
                dataOutputStream.close();
                byteArrayOutputStream.close();
                out.writeShort(bytes.length);
                out.write(bytes);
            }
        }
        present = (this.mask & 0x20) != 0;
        if (present) {
            if (this.layout == null) {
                out.writeShort(0);
            } else {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                this.layout.write(dataOutputStream);
                byte[] bytes = byteArrayOutputStream.toByteArray();
                dataOutputStream.close();
                byteArrayOutputStream.close();
                out.writeShort(bytes.length);
                out.write(bytes);
            }
        }
        present = (this.mask & 0x40) != 0;
        if (present) {
            if (this.style == null) {
                out.writeShort(0);
            } else {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                this.style.write(dataOutputStream);
                byte[] bytes = byteArrayOutputStream.toByteArray();
                dataOutputStream.close();
                byteArrayOutputStream.close();
                out.writeShort(bytes.length);
                out.write(bytes);
            }
        }
        present = (this.mask & 0x80) != 0;
        if (present) {
            if (this.meta == null) {
                out.writeShort(0);
            } else {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                this.meta.write(dataOutputStream);
                byte[] bytes = byteArrayOutputStream.toByteArray();
                dataOutputStream.close();
                byteArrayOutputStream.close();
                out.writeShort(bytes.length);
                out.write(bytes);
            }
        }
        // The last bit, 0x100, guards extra; it follows meta so that the write order matches read.
        lastPresent = (this.mask & 0x100) != 0;
        if (lastPresent) {
            if (this.extra == null) {
                out.writeShort(0);
            } else {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                this.extra.write(dataOutputStream);
                byte[] bytes = byteArrayOutputStream.toByteArray();
                dataOutputStream.close();
                byteArrayOutputStream.close();
                out.writeShort(bytes.length);
                out.write(bytes);
            }
        }
    }

    /**
     * Does not set bit 4, so the palette is written only if the mask already has that bit.
     */
    public final void setPalette(short[] palette) {
        this.palette = palette;
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    /**
     * Reports the mask bit, not whether palette is non-null: after a read with a zero count the
     * bit is set while getPalette returns null.
     */
    public final boolean hasPalette() {
        return (this.mask & 4) != 0;
    }

    public final short[] getPalette() {
        return this.palette;
    }

    public final byte getDepth() {
        return this.depth;
    }

    /**
     * Sets depth to 8 without touching bit 8, so the new depth is serialized only if that bit is
     * already set.
     */
    public final void resetDepth() {
        this.depth = 8;
    }

    public final boolean hasShape() {
        return (this.mask & 0x10) != 0;
    }

    public final ExtendedInfo getShape() {
        return this.shape;
    }

    /**
     * Has no presence check; returns null until a non-empty layout chunk has been read.
     */
    public final NamedRef getLayout() {
        return this.layout;
    }

    public final boolean hasStyle() {
        return (this.mask & 0x40) != 0;
    }

    public final Entity getStyle() {
        return this.style;
    }

    public final boolean hasMeta() {
        return (this.mask & 0x80) != 0;
    }

    public final OptionalData getMeta() {
        return this.meta;
    }

    public final LabelValue getExtra() {
        return this.extra;
    }

    /**
     * ORs in bits 1 and 2, the code and value flags, and keeps every other bit; for example, a
     * mask of 0x0010 becomes 0x0013.
     */
    public final void setCoreFlags() {
        this.mask = (short)(this.mask | 3);
    }
}
