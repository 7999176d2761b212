/*
 * Reads and writes a slot body with four optional fields gated by a leading mask byte: a short id
 * under bit 1, a nested TextRecord under bit 2, a nested AccountInfo under bit 4 and a short count
 * under bit 8. The two nested records are each carried as a 16-bit byte count followed by their
 * own serialized bytes, so each is parsed from an isolated stream. read and write handle the
 * fields in the same order, and a change to one must be mirrored in the other.
 */
package com.a.ui;

import app.io.PacketBody;

import com.app.records.TextRecord;
import com.data.account.AccountInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class WidgetSlot implements PacketBody {

    private short id;

    private TextRecord layout;

    private AccountInfo style;

    private short count;

    // Bit mask of the fields that are present in the stream.
    private byte presence = 0;

    /**
     * Returns the id from the last read whose mask had bit 1 set, otherwise its previous value,
     * which starts at 0.
     */
    public final short getId() {
        return this.id;
    }

    @Override
    public final void read(DataInputStream in) throws IOException {
        this.presence = in.readByte();
        if ((this.presence & 1) != 0) {
            this.id = in.readShort();
        }

        if ((this.presence & 2) != 0) {
            int size = in.readUnsignedShort();
            // A zero size leaves layout as it was; write emits zero only for a null layout.
            if (size > 0) {
                byte[] bytes = new byte[size];
                in.readFully(bytes);
                ByteArrayInputStream entryIn = new ByteArrayInputStream(bytes);
                DataInputStream li = new DataInputStream(entryIn);
                this.layout = null;
                this.layout = new TextRecord();
                this.layout.read(li);
                li.close();
                entryIn.close();
            }
        }
        if ((this.presence & 4) != 0) {
            int size = in.readUnsignedShort();
            // style is parsed from the framed block that follows layout's, so the stream order of
            // the bit 2 and bit 4 blocks is fixed.
            if (size > 0) {
                byte[] bytes = new byte[size];
                in.readFully(bytes);
                ByteArrayInputStream entryIn = new ByteArrayInputStream(bytes);
                DataInputStream li = new DataInputStream(entryIn);
                this.style = null;
                this.style = new AccountInfo();
                this.style.read(li);
                li.close();
                entryIn.close();
            }
        }
        if ((this.presence & 8) != 0) {
            this.count = in.readShort();
        }
    }

    @Override
    public final void write(DataOutputStream out) throws IOException {
        out.writeByte(this.presence);
        if ((this.presence & 1) != 0) {
            out.writeShort(this.id);
        }

        if ((this.presence & 2) != 0) {
            // A null layout is written as size 0 while bit 2 stays set, so a reader sees the field
            // as present but builds no new record.
            if (this.layout == null) {
                out.writeShort(0);
            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream lo = new DataOutputStream(baos);
                this.layout.write(lo);
                byte[] bytes = baos.toByteArray();
                lo.close();
                baos.close();
                out.writeShort(bytes.length);
                out.write(bytes);
            }
        }
        if ((this.presence & 4) != 0) {
            if (this.style == null) {
                out.writeShort(0);
            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream lo = new DataOutputStream(baos);
                this.style.write(lo);
                byte[] bytes = baos.toByteArray();
                lo.close();
                baos.close();
                out.writeShort(bytes.length);
                out.write(bytes);
            }
        }
        if ((this.presence & 8) != 0) {
            // count is written as a raw short after both nested blocks; with presence 9, id 7 and
            // count 3 the stream is 09 00 07 00 03.
            out.writeShort(this.count);
        }
    }

    public final TextRecord getLayout() {
        return this.layout;
    }

    public final AccountInfo getStyle() {
        return style;
    }

    public final short getCount() {
        return this.count;
    }
}
