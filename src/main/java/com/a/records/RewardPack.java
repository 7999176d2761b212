/*
 * Serializes an optional byte tag and two optional lists, one of Metadata and one of Placement,
 * selected by bits 1, 2 and 4 of a one-byte mask. Both read and write visit tag, items and extras
 * in that order. The two lists share one encoding: an unsigned 16-bit count, then for each element
 * an unsigned 16-bit byte length and that many bytes, decoded by the element type's own read on a
 * separate in-memory stream. A zero length marks a null element, and a zero count leaves the list
 * null.
 */
package com.a.records;

import com.app.protocol.Metadata;
import com.app.map.Placement;
import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class RewardPack
implements PacketBody {
    // Each bit marks a field that is present in the serialized form.
    private byte flags = 0;
    private byte tag;
    private Metadata[] items;
    private Placement[] extras;

    public final byte getTag() {
        return this.tag;
    }

    @Override
    public final void read(DataInputStream in) throws IOException {
        int i;
        this.flags = in.readByte();
        boolean present = (this.flags & 1) != 0;
        if (present) {
            this.tag = in.readByte();
        }
        present = (this.flags & 2) != 0;
        if (present) {
            // Reset so that a zero count yields null; with bit 2 clear, items from an earlier read
            // remain.
            this.items = null;
            int n = in.readUnsignedShort();
            if (n > 0) {
                this.items = new Metadata[n];
                for (int j = 0; j < n; ++j) {
                    int size = in.readUnsignedShort();
                    // A zero length stands for a null element from write, so the slot stays null.
                    if (size <= 0) continue;
                    byte[] bytes = new byte[size];
                    in.readFully(bytes);
                    // Reading from a copy of exactly size bytes keeps the outer stream aligned for
                    // the next element, even if Metadata.read stops early.
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                    DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                    this.items[j] = null;
                    this.items[j] = new Metadata();
                    this.items[j].read(dataInputStream);
                    dataInputStream.close();
                    byteArrayInputStream.close();
                }
            }
        }
        present = (this.flags & 4) != 0;
        if (present) {
            this.extras = null;
            int n = in.readUnsignedShort();
            if (n > 0) {
                this.extras = new Placement[n];
                for (int k = 0; k < n; ++k) {
                    // Same per-element rule as items: i is the byte length, and 0 leaves the slot
                    // null.
                    i = in.readUnsignedShort();
                    if (i <= 0) continue;
                    byte[] bytes = new byte[i];
                    in.readFully(bytes);
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                    DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                    this.extras[k] = null;
                    this.extras[k] = new Placement();
                    this.extras[k].read(dataInputStream);
                    dataInputStream.close();
                    byteArrayInputStream.close();
                }
            }
        }
    }

    @Override
    public final void write(DataOutputStream out) throws IOException {
        boolean lastPresent;
        out.writeByte(this.flags);
        boolean present = (this.flags & 1) != 0;
        if (present) {
            out.writeByte(this.tag);
        }
        present = (this.flags & 2) != 0;
        if (present) {
            // A null array goes out as count 0, so null and empty arrays both read back as null.
            int n = this.items == null ? 0 : this.items.length;
            out.writeShort(n);
            for (int i = 0; i < n; ++i) {
                if (this.items[i] == null) {
                    out.writeShort(0);
                    continue;
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                this.items[i].write(dataOutputStream);
                byte[] bytes = byteArrayOutputStream.toByteArray();
                dataOutputStream.close();
                byteArrayOutputStream.close();
                // The element is buffered first so its length can come before it; read takes the
                // prefix as unsigned, 0 to 65535.
                out.writeShort(bytes.length);
                out.write(bytes);
            }
        }
        // Bit 4, the last one, guards extras; its place after items must match the order in read.
        lastPresent = (this.flags & 4) != 0;
        if (lastPresent) {
            int n = this.extras == null ? 0 : this.extras.length;
            out.writeShort(n);
            for (int i = 0; i < n; ++i) {
                if (this.extras[i] == null) {
                    out.writeShort(0);
                    continue;
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                this.extras[i].write(dataOutputStream);
                byte[] bytes = byteArrayOutputStream.toByteArray();
                dataOutputStream.close();
                byteArrayOutputStream.close();
                out.writeShort(bytes.length);
                out.write(bytes);
            }
        }
    }

    public final Metadata[] getItems() {
        return this.items;
    }

    public final Placement[] getExtras() {
        return this.extras;
    }
}
