/*
 * Serializes an optional list of Layer records behind a one-byte presence mask. read and write
 * walk the same layout: the mask byte, then, only when bit 1 is set, an unsigned 16-bit count and
 * one length-prefixed chunk per entry. Each chunk is decoded by Layer.read from its own in-memory
 * stream. A null entry goes out as a zero length and comes back as a null slot.
 */
package com.a.records;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Archive
implements PacketBody {
    // Each bit marks a field that is present in the serialized form.
    private byte flags = 0;
    private Layer[] layers;

    @Override
    public final void read(DataInputStream in) throws IOException {
        int i;
        this.flags = in.readByte();
        boolean present = (this.flags & 1) != 0;
        if (present) {
            // Cleared before the count so a zero count leaves layers null rather than holding an
            // old array. When bit 1 is clear, the previous layers survive on a reused instance.
            this.layers = null;
            int n = in.readUnsignedShort();
            if (n > 0) {
                this.layers = new Layer[n];
                for (int j = 0; j < n; ++j) {
                    i = in.readUnsignedShort();
                    // A zero length marks a null entry, so the slot stays null. Reading each entry
                    // from a copy of exactly i bytes keeps the outer stream aligned even if
                    // Layer.read consumes fewer.
                    if (i <= 0) continue;
                    byte[] bytes = new byte[i];
                    in.readFully(bytes);
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                    DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                    this.layers[j] = null;
                    this.layers[j] = new Layer();
                    this.layers[j].read(dataInputStream);
                    dataInputStream.close();
                    byteArrayInputStream.close();
                }
            }
        }
    }

    @Override
    public final void write(DataOutputStream out) throws IOException {
        out.writeByte(this.flags);
        boolean present = (this.flags & 1) != 0;
        if (present) {
            // A null array is written as count 0, which read turns back into null, not into an
            // empty array.
            int n = this.layers == null ? 0 : this.layers.length;
            out.writeShort(n);
            for (int i = 0; i < n; ++i) {
                if (this.layers[i] == null) {
                    out.writeShort(0);
                    continue;
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                this.layers[i].write(dataOutputStream);
                byte[] bytes = byteArrayOutputStream.toByteArray();
                dataOutputStream.close();
                byteArrayOutputStream.close();
                // The layer is buffered first so its byte length can come before it; read treats
                // this prefix as unsigned, 0 to 65535.
                out.writeShort(bytes.length);
                out.write(bytes);
            }
        }
    }

    public final boolean hasLayers() {
        return (this.flags & 1) != 0;
    }

    public final Layer[] getLayers() {
        return this.layers;
    }
}
