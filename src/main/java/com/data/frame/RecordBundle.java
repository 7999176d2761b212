/*
 * Decodes and encodes a record made of an 8-bit presence mask, two optional scalars and four
 * optional nested records. Each part is present only when its bit is set, and always comes in the
 * order code, span, header, body, footer, trailer. Each nested record travels as an unsigned
 * 16-bit length and that many bytes. read parses those bytes with the record's own read, and write
 * builds them by serializing the record into a buffer first. write reuses the mask kept by read,
 * so the output matches the layout that was read.
 */
package com.data.frame;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class RecordBundle implements PacketBody {

    // Flags (byte):
    // bit0 = code present
    // bit1 = span present
    // bit2 = header present
    // bit3 = body present
    // bit4 = footer present
    // bit5 = trailer present
    private byte presence = 0x00;

    /**
     * When its bit is clear, a field keeps its previous value. On a fresh object the fields are 0
     * or null.
     */
    private byte code;
    private short span;
    private ItemList header;
    private ItemGroup body;
    private ItemStats footer;
    private ItemSet trailer;

    private static final byte BIT_0 = 0x01;
    private static final byte BIT_1 = 0x02;
    private static final byte BIT_2 = 0x04;
    private static final byte BIT_3 = 0x08;
    private static final byte BIT_4 = 0x10;
    private static final byte BIT_5 = 0x20;

    public final byte getCode() {
        return code;
    }

    @Override
    public final void read(DataInputStream in) throws IOException {
        // The mask is read first because it gates every field after it.
        presence = in.readByte();
        if ((presence & BIT_0) != 0) {
            code = in.readByte();
        }
        if ((presence & BIT_1) != 0) {
            // span is a signed 16-bit value, written back with writeShort.
            span = in.readShort();
        }
        if ((presence & BIT_2) != 0) {
            // A length of 0 means no header bytes follow. Unlike the arrays in ExtendedRecord,
            // header is not reset here, so it keeps any earlier value, which is null on a fresh
            // object.
            int len = in.readUnsignedShort();
            if (len > 0) {
                byte[] bytes = new byte[len];
                // The slice bounds ItemList.read: it cannot read past these len bytes, and any
                // bytes it leaves unread are skipped along with the slice.
                in.readFully(bytes);
                ByteArrayInputStream bai = new ByteArrayInputStream(bytes);
                DataInputStream di = new DataInputStream(bai);
                header = null;
                header = new ItemList();
                header.read(di);
                di.close();
                bai.close();
            }
        }
        // body, footer and trailer repeat the header framing, using ItemGroup, ItemStats and
        // ItemSet.
        if ((presence & BIT_3) != 0) {
            int len = in.readUnsignedShort();
            if (len > 0) {
                byte[] bytes = new byte[len];
                in.readFully(bytes);
                ByteArrayInputStream bai = new ByteArrayInputStream(bytes);
                DataInputStream di = new DataInputStream(bai);
                body = null;
                body = new ItemGroup();
                body.read(di);
                di.close();
                bai.close();
            }
        }
        if ((presence & BIT_4) != 0) {
            int len = in.readUnsignedShort();
            if (len > 0) {
                byte[] bytes = new byte[len];
                in.readFully(bytes);
                ByteArrayInputStream bai = new ByteArrayInputStream(bytes);
                DataInputStream di = new DataInputStream(bai);
                footer = null;
                footer = new ItemStats();
                footer.read(di);
                di.close();
                bai.close();
            }
        }
        if ((presence & BIT_5) != 0) {
            int len = in.readUnsignedShort();
            if (len > 0) {
                byte[] bytes = new byte[len];
                in.readFully(bytes);
                ByteArrayInputStream bai = new ByteArrayInputStream(bytes);
                DataInputStream di = new DataInputStream(bai);
                trailer = null;
                trailer = new ItemSet();
                trailer.read(di);
                di.close();
                bai.close();
            }
        }
    }

    @Override
    public final void write(DataOutputStream out) throws IOException {
        // For example, presence 0x05 with a null header writes the mask, the code byte and a zero
        // length, 4 bytes in all.
        out.writeByte(presence);
        if ((presence & BIT_0) != 0) {
            out.writeByte(code);
        }
        if ((presence & BIT_1) != 0) {
            out.writeShort(span);
        }
        if ((presence & BIT_2) != 0) {
            // A null header whose bit is set is written as length 0, which read treats as absent.
            if (header == null) {
                out.writeShort(0);
            } else {
                // Buffering first lets the exact byte count be written before the body, as read
                // requires.
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                DataOutputStream d = new DataOutputStream(bao);
                header.write(d);
                byte[] b = bao.toByteArray();
                d.close();
                bao.close();
                out.writeShort(b.length);
                out.write(b);
            }
        }
        if ((presence & BIT_3) != 0) {
            if (body == null) {
                out.writeShort(0);
            } else {
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                DataOutputStream d = new DataOutputStream(bao);
                body.write(d);
                byte[] b = bao.toByteArray();
                d.close();
                bao.close();
                out.writeShort(b.length);
                out.write(b);
            }
        }
        if ((presence & BIT_4) != 0) {
            if (footer == null) {
                out.writeShort(0);
            } else {
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                DataOutputStream d = new DataOutputStream(bao);
                footer.write(d);
                byte[] b = bao.toByteArray();
                d.close();
                bao.close();
                out.writeShort(b.length);
                out.write(b);
            }
        }
        if ((presence & BIT_5) != 0) {
            if (trailer == null) {
                out.writeShort(0);
            } else {
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                DataOutputStream d = new DataOutputStream(bao);
                trailer.write(d);
                byte[] b = bao.toByteArray();
                d.close();
                bao.close();
                out.writeShort(b.length);
                out.write(b);
            }
        }
    }

    public final short getSpan() {
        return span;
    }

    public final ItemList getHeader() {
        return header;
    }

    public final ItemGroup getBody() {
        return body;
    }

    public final ItemStats getFooter() {
        return footer;
    }

    public final ItemSet getTrailer() {
        return trailer;
    }

    /**
     * getKind returns the code and getStepIndex returns the span, with no other logic.
     */
    public final byte getKind() { return getCode(); }
    public final short getStepIndex() { return getSpan(); }
}
