/*
 * Reads and writes a body holding one optional list of NamedItem bodies, present when bit 1 of the
 * leading mask byte is set. The list is an unsigned 16-bit element count followed, per element, by
 * a 16-bit byte count and that many bytes, where a byte count of zero marks a null element.
 */
package com.a.model;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ItemList implements PacketBody {

    private NamedItem[] items;

    // Bit mask of the fields that are present in the stream.
    private byte presence = 0;

    @Override
    public final void read(DataInputStream in) throws IOException {
        this.presence = in.readByte();
        if ((this.presence & 1) != 0) {
            this.items = null;
            // Reading a count of zero leaves items null; when bit 1 is clear, items keeps whatever
            // value it had before this call.
            int length = in.readUnsignedShort();
            if (length > 0) {
                this.items = new NamedItem[length];
                for (int i = 0, items = length; i < items; i++) {
                    int size = in.readUnsignedShort();
                    // Zero-size slots are skipped and stay null, which matches write emitting size
                    // 0 for a null element.
                    if (size > 0) {
                        byte[] bytes = new byte[size];
                        in.readFully(bytes);
                        ByteArrayInputStream entryIn = new ByteArrayInputStream(
                                bytes);
                        DataInputStream li = new DataInputStream(entryIn);
                        this.items[i] = null;
                        this.items[i] = new NamedItem();
                        this.items[i].read(li);
                        li.close();
                        entryIn.close();
                    }
                }
            }
        }
    }

    @Override
    public final void write(DataOutputStream out) throws IOException {
        out.writeByte(this.presence);
        if ((this.presence & 1) != 0) {
            int length = 0;
            // A null array is written as count 0; counts are written with writeShort and read back
            // with readUnsignedShort, so counts from 0 to 65535 round-trip.
            length = (this.items == null) ? 0 : this.items.length;
            out.writeShort(length);
            for (int i = 0, len = length; i < len; i++) {
                if (this.items[i] == null) {
                    out.writeShort(0);
                } else {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream lo = new DataOutputStream(baos);
                    this.items[i].write(lo);
                    byte[] bytes = baos.toByteArray();
                    lo.close();
                    baos.close();
                    out.writeShort(bytes.length);
                    out.write(bytes);
                }
            }
        }
    }

    public final NamedItem[] getItems() {
        return this.items;
    }
}
