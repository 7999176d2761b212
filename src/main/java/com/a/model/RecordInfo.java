/*
 * Holds a record with fourteen optional fields and serializes it under a 16-bit presence mask,
 * where the bit values 1 through 8192 each guard one field in declaration order. read and write
 * walk the fields in the same fixed order, so a field's position in the stream depends on which
 * earlier bits are set. The setters store values only; a field reaches the stream only when its
 * bit is also set through markPresent, and reset clears every bit without clearing stored values.
 * The nested shape, marks and parts are each framed by a 16-bit byte count.
 */
package com.a.model;

import app.io.PacketBody;

import com.data.records.ExtendedSparseRecord;
import com.app.resource.ResourceEntry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class RecordInfo implements PacketBody {

    private int code;

    private String title;

    private byte mode;

    private short width;

    private short height;

    private ExtendedSparseRecord shape;

    private byte level;

    private int size;

    private int offset;

    private String label;

    private String tag;

    private ResourceEntry[] marks;

    private Packet[] parts;

    private int total;

    // Bit mask of the fields that are present in the stream.
    private short presence = 0;

    /**
     * Returns the code from the last read with bit 1 set or from setCode, and 0 if neither
     * happened.
     */
    public final int getCode() {
        return code;
    }

    /**
     * Like the other setters, this stores the value without touching presence; markPresent(4) is
     * also needed or write omits the mode.
     */
    public final void setMode(byte mode) {
        this.mode = mode;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setShape(ExtendedSparseRecord shape) {
        this.shape = shape;
    }

    @Override
    public final void read(DataInputStream in) throws IOException {
        // The mask is a full short here because bits above 128 are in use; with presence 0x0005
        // the stream carries the short, a 4-byte code, a 1-byte mode and nothing else.
        this.presence = in.readShort();
        if ((this.presence & 1) != 0) {
            this.code = in.readInt();
        }
        if ((this.presence & 2) != 0) {
            this.title = in.readUTF();
        }
        if ((this.presence & 4) != 0) {
            this.mode = in.readByte();
        }
        if ((this.presence & 8) != 0) {
            this.width = in.readShort();
        }
        if ((this.presence & 16) != 0) {
            this.height = in.readShort();
        }

        if ((this.presence & 32) != 0) {
            // The shape arrives as a 16-bit byte count plus that many bytes, parsed in isolation;
            // a count of zero leaves any earlier shape in place.
            int size = in.readUnsignedShort();
            if (size > 0) {
                byte[] bytes = new byte[size];
                in.readFully(bytes);
                ByteArrayInputStream entryIn = new ByteArrayInputStream(bytes);
                DataInputStream li = new DataInputStream(entryIn);
                this.shape = null;
                this.shape = new ExtendedSparseRecord();
                this.shape.read(li);
                li.close();
                entryIn.close();
            }
        }

        if ((this.presence & 64) != 0) {
            this.level = in.readByte();
        }
        if ((this.presence & 128) != 0) {
            this.size = in.readInt();
        }
        if ((this.presence & 256) != 0) {
            this.offset = in.readInt();
        }
        if ((this.presence & 512) != 0) {
            this.label = in.readUTF();
        }
        if ((this.presence & 1024) != 0) {
            this.tag = in.readUTF();
        }

        if ((this.presence & 2048) != 0) {
            this.marks = null;
            // Marks are an unsigned 16-bit element count, then a byte-counted block per element;
            // count zero leaves marks null and a zero-size block leaves that slot null.
            int length = in.readUnsignedShort();
            if (length > 0) {
                this.marks = new ResourceEntry[length];
                for (int i = 0, marks = length; i < marks; i++) {
                    // This local size is a byte count that shadows the size field, which is read
                    // only under bit 128.
                    int size = in.readUnsignedShort();
                    if (size > 0) {
                        byte[] bytes = new byte[size];
                        in.readFully(bytes);
                        ByteArrayInputStream entryIn = new ByteArrayInputStream(
                                bytes);
                        DataInputStream li = new DataInputStream(entryIn);
                        this.marks[i] = null;
                        this.marks[i] = new ResourceEntry();
                        this.marks[i].read(li);
                        li.close();
                        entryIn.close();
                    }
                }
            }
        }

        if ((this.presence & 4096) != 0) {
            this.parts = null;
            // Parts follow marks and use the same framing with Packet bodies, so a null array and
            // an empty one both read back as null.
            int length = in.readUnsignedShort();
            if (length > 0) {
                this.parts = new Packet[length];
                for (int i = 0, parts = length; i < parts; i++) {
                    int size = in.readUnsignedShort();
                    if (size > 0) {
                        byte[] bytes = new byte[size];
                        in.readFully(bytes);
                        ByteArrayInputStream entryIn = new ByteArrayInputStream(
                                bytes);
                        DataInputStream li = new DataInputStream(entryIn);
                        this.parts[i] = null;
                        this.parts[i] = new Packet();
                        this.parts[i].read(li);
                        li.close();
                        entryIn.close();
                    }
                }
            }
        }

        if ((this.presence & 8192) != 0) {
            // total comes last, after both variable-length lists, so it is found only if every
            // earlier block was framed with the right count.
            this.total = in.readInt();
        }
    }

    @Override
    public final void write(DataOutputStream out) throws IOException {
        // Fields are written in exactly the order read consumes them and under the same bits;
        // reordering either side shifts every later field.
        out.writeShort(this.presence);
        if ((this.presence & 1) != 0) {
            out.writeInt(this.code);
        }
        if ((this.presence & 2) != 0) {
            // Null strings are written as empty, so title, label and tag read back as "" rather
            // than null; writeUTF rejects strings whose encoding exceeds 65535 bytes.
            out.writeUTF((this.title == null) ? "" : this.title);
        }
        if ((this.presence & 4) != 0) {
            out.writeByte(this.mode);
        }
        if ((this.presence & 8) != 0) {
            out.writeShort(this.width);
        }
        if ((this.presence & 16) != 0) {
            out.writeShort(this.height);
        }
        if ((this.presence & 32) != 0) {
            // A null shape is written as byte count 0 with bit 32 still set, which read treats as
            // present but empty.
            if (this.shape == null) {
                out.writeShort(0);
            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream lo = new DataOutputStream(baos);
                this.shape.write(lo);
                byte[] bytes = baos.toByteArray();
                lo.close();
                baos.close();
                out.writeShort(bytes.length);
                out.write(bytes);
            }
        }
        if ((this.presence & 64) != 0) {
            out.writeByte(this.level);
        }
        if ((this.presence & 128) != 0) {
            out.writeInt(this.size);
        }
        if ((this.presence & 256) != 0) {
            out.writeInt(this.offset);
        }
        if ((this.presence & 512) != 0) {
            out.writeUTF((this.label == null) ? "" : this.label);
        }
        if ((this.presence & 1024) != 0) {
            out.writeUTF((this.tag == null) ? "" : this.tag);
        }

        if ((this.presence & 2048) != 0) {
            int length = 0;
            // A null array is written as count 0, the same bytes as an empty array; a null element
            // is written as byte count 0.
            length = (this.marks == null) ? 0 : this.marks.length;
            out.writeShort(length);
            for (int i = 0, len = length; i < len; i++) {
                if (this.marks[i] == null) {
                    out.writeShort(0);
                } else {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream lo = new DataOutputStream(baos);
                    this.marks[i].write(lo);
                    byte[] bytes = baos.toByteArray();
                    lo.close();
                    baos.close();
                    out.writeShort(bytes.length);
                    out.write(bytes);
                }
            }
        }

        if ((this.presence & 4096) != 0) {
            int length = 0;
            length = (this.parts == null) ? 0 : this.parts.length;
            out.writeShort(length);
            for (int i = 0, len = length; i < len; i++) {
                if (this.parts[i] == null) {
                    out.writeShort(0);
                } else {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream lo = new DataOutputStream(baos);
                    this.parts[i].write(lo);
                    byte[] bytes = baos.toByteArray();
                    lo.close();
                    baos.close();
                    out.writeShort(bytes.length);
                    out.write(bytes);
                }
            }
        }

        if ((this.presence & 8192) != 0) {
            out.writeInt(this.total);
        }
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setWidth(short width) {
        this.width = width;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setLevel(byte level) {
        this.level = level;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setHeight(short height) {
        this.height = height;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Each has-method tests the bit that guards its field in read and write, so it reports whether
     * the field was in the last stream read or was marked through markPresent.
     */
    public final boolean hasMode() {
        return (this.presence & 4) != 0;
    }

    public final byte getMode() {
        return this.mode;
    }

    /**
     * ORs the given bits into the mask without clearing others, and the int is narrowed to short
     * so bits above the low 16 are dropped; for example setMode, setWidth and then markPresent(4 |
     * 8) make write emit both fields.
     */
    public final void markPresent(int mask) {
        this.presence = (short) (this.presence | mask);
    }

    public final boolean hasWidth() {
        return (this.presence & 8) != 0;
    }

    public final short getWidth() {
        return this.width;
    }

    public final boolean hasHeight() {
        return (this.presence & 16) != 0;
    }

    public final short getHeight() {
        return this.height;
    }

    public final boolean hasShape() {
        return (this.presence & 32) != 0;
    }

    public final ExtendedSparseRecord getShape() {
        return this.shape;
    }

    public final boolean hasLevel() {
        return (this.presence & 64) != 0;
    }

    public final byte getLevel() {
        return this.level;
    }

    public final boolean hasSize() {
        return (this.presence & 128) != 0;
    }

    public final int getSize() {
        return this.size;
    }

    public final boolean hasOffset() {
        return (this.presence & 256) != 0;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final boolean hasLabel() {
        return (this.presence & 512) != 0;
    }

    public final String getLabel() {
        return this.label;
    }

    public final boolean hasTag() {
        return (this.presence & 1024) != 0;
    }

    public final String getTag() {
        return this.tag;
    }

    public final boolean hasMarks() {
        return (this.presence & 2048) != 0;
    }

    public final ResourceEntry[] getMarks() {
        return this.marks;
    }

    public final Packet[] getParts() {
        return this.parts;
    }

    public final int getTotal() {
        return total;
    }

    /**
     * Clears only the mask; stored values stay and are written again once their bits are marked
     * anew.
     */
    public final void reset() {
        this.presence = 0;
    }

    /**
     * Returns the same byte as getLevel, the field guarded by bit 64.
     */
    public final byte getRank() { return getLevel(); }
}
