/*
 * Reads and writes a body made of an optional byte and an optional list of NamedItem bodies, gated
 * by a leading presence mask where bit 1 marks the byte and bit 2 the list. write emits the fields
 * in the same order and under the same bits that read consumes them, so the two methods must
 * change together. Each list element is framed as an unsigned 16-bit byte count followed by that
 * many bytes, and a count of zero stands for a null element.
 */
package com.a.model;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class EntryTable implements PacketBody {

    private byte kind;

    private NamedItem[] entries;

    // Bit mask of the fields that are present in the stream.
    private byte presence = 0;

    public final byte getKind() {
        return this.kind;
    }

    @Override
    public final void read(DataInputStream in) throws IOException {
        // The mask comes first and decides which fields follow; with presence 3 and kind 5 the
        // stream begins 03 05, then the list.
        this.presence = in.readByte();
        if ((this.presence & 1) != 0) {
            this.kind = in.readByte();
        }
        if ((this.presence & 2) != 0) {
            this.entries = null;
            // A count of zero leaves entries null, so an empty array written by write reads back
            // as null.
            int length = in.readUnsignedShort();
            if (length > 0) {
                this.entries = new NamedItem[length];
                for (int i = 0, entries = length; i < entries; i++) {
                    int size = in.readUnsignedShort();
                    if (size > 0) {
                        byte[] bytes = new byte[size];
                        in.readFully(bytes);
                        // Each element is parsed from its own copy of exactly size bytes, so the
                        // outer stream advances by the declared size even if NamedItem.read
                        // consumes fewer.
                        ByteArrayInputStream entryIn = new ByteArrayInputStream(
                                bytes);
                        DataInputStream li = new DataInputStream(entryIn);
                        this.entries[i] = null;
                        this.entries[i] = new NamedItem();
                        this.entries[i].read(li);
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
            out.writeByte(this.kind);
        }
        if ((this.presence & 2) != 0) {
            int length = 0;
            length = (this.entries == null) ? 0 : this.entries.length;
            out.writeShort(length);
            for (int i = 0, len = length; i < len; i++) {
                if (this.entries[i] == null) {
                    out.writeShort(0);
                } else {
                    // The element is serialized into a buffer first because its byte count must
                    // precede it in the stream.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream lo = new DataOutputStream(baos);
                    this.entries[i].write(lo);
                    byte[] bytes = baos.toByteArray();
                    lo.close();
                    baos.close();
                    out.writeShort(bytes.length);
                    out.write(bytes);
                }
            }
        }
    }

    public final NamedItem[] getEntries() {
        return this.entries;
    }
}
