/*
 * Carries a kind byte, origin and target SceneObjects, a timestamp, a size, a MediaItem array and
 * two counters. Its presence mask is read and written as a two-byte short holding flag bits 1
 * through 128. Fields go on the wire in bit order: kind, origin, target, timestamp, size, items,
 * count, total. Nested objects are length-prefixed blobs built in a side buffer, so each MediaItem
 * brings its own one-byte mask inside the record. The setters only assign values; markFieldsSet
 * must set bits 2, 4 and 16 before write for origin, target and size to be sent.
 */
package com.app.model;

import app.io.PacketBody;
import com.app.part.SceneObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SessionRecord implements PacketBody {
    private int count;
    private int size;
    private long timestamp;
    private int total;
    private MediaItem[] items;
    private byte kind = 0;
    private SceneObject origin = null;
    // Bit mask of the fields present in the serialized form.
    private short presence = 0;

    private SceneObject target = null;

    public final byte getKind() {
        return this.kind;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public final void setOrigin(SceneObject origin) {
        this.origin = origin;
    }

    @Override
    public final void read(DataInputStream reader) throws IOException {
        // Here the mask takes two bytes, unlike the one-byte mask inside each nested MediaItem,
        // and it replaces the previous mask wholesale.
        this.presence = reader.readShort();
        if ((this.presence & 1) != 0) {
            this.kind = reader.readByte();
        }

        int length;
        byte[] data;
        ByteArrayInputStream binStream;
        DataInputStream dataStream;
        if ((this.presence & 2) != 0) {
            // A length of zero leaves origin untouched, so reading into a reused record can keep a
            // SceneObject from an earlier read.
            length = reader.readUnsignedShort();
            if (length > 0) {
                data = new byte[length];
                reader.readFully(data);
                binStream = new ByteArrayInputStream(data);
                dataStream = new DataInputStream(binStream);
                this.origin = null;
                this.origin = new SceneObject();
                this.origin.read(dataStream);
                dataStream.close();
                binStream.close();
            }
        }

        if ((this.presence & 4) != 0) {
            // Target follows the same rule as origin: a length of zero skips it and leaves the old
            // value.
            length = reader.readUnsignedShort();
            if (length > 0) {
                data = new byte[length];
                reader.readFully(data);
                binStream = new ByteArrayInputStream(data);
                dataStream = new DataInputStream(binStream);
                this.target = null;
                this.target = new SceneObject();
                this.target.read(dataStream);
                dataStream.close();
                binStream.close();
            }
        }

        if ((this.presence & 8) != 0) {
            this.timestamp = reader.readLong();
        }

        if ((this.presence & 16) != 0) {
            this.size = reader.readInt();
        }

        if ((this.presence & 32) != 0) {
            // Items is cleared before its count is read, so a count of zero yields null, and each
            // zero-length slot also stays null.
            this.items = null;
            // This local count shadows the count field, which is read separately under bit 64.
            int count = reader.readUnsignedShort();
            if (count > 0) {
                this.items = new MediaItem[count];

                for(int i = 0; i < count; ++i) {
                    length = reader.readUnsignedShort();
                    if (length > 0) {
                        data = new byte[length];
                        reader.readFully(data);
                        binStream = new ByteArrayInputStream(data);
                        dataStream = new DataInputStream(binStream);
                        this.items[i] = null;
                        this.items[i] = new MediaItem();
                        this.items[i].read(dataStream);
                        dataStream.close();
                        binStream.close();
                    }
                }
            }
        }

        if ((this.presence & 64) != 0) {
            this.count = reader.readInt();
        }

        if ((this.presence & 128) != 0) {
            this.total = reader.readInt();
        }

    }

    @Override
    public final void write(DataOutputStream writer) throws IOException {
        writer.writeShort(this.presence);
        if ((this.presence & 1) != 0) {
            writer.writeByte(this.kind);
        }

        ByteArrayOutputStream binStream;
        DataOutputStream dataStream;
        byte[] data;
        int count;
        if ((this.presence & 2) != 0) {
            if (this.origin == null) {
                // A null origin is encoded as length zero, which read treats as absent.
                writer.writeShort(0);
            } else {
                binStream = new ByteArrayOutputStream();
                dataStream = new DataOutputStream(binStream);
                this.origin.write(dataStream);
                data = binStream.toByteArray();
                dataStream.close();
                binStream.close();
                writer.writeShort(data.length);
                writer.write(data);
            }
        }

        if ((this.presence & 4) != 0) {
            if (this.target == null) {
                writer.writeShort(0);
            } else {
                binStream = new ByteArrayOutputStream();
                dataStream = new DataOutputStream(binStream);
                this.target.write(dataStream);
                data = binStream.toByteArray();
                dataStream.close();
                binStream.close();
                writer.writeShort(data.length);
                writer.write(data);
            }
        }

        if ((this.presence & 8) != 0) {
            writer.writeLong(this.timestamp);
        }

        if ((this.presence & 16) != 0) {
            writer.writeInt(this.size);
        }

        if ((this.presence & 32) != 0) {
            count = this.items == null ? 0 : this.items.length;
            writer.writeShort(count);

            for(int i = 0; i < count; ++i) {
                if (this.items[i] == null) {
                    writer.writeShort(0);
                } else {
                    // Each MediaItem writes its own presence byte into this buffer, so the outer
                    // length covers the whole nested record, mask included.
                    binStream = new ByteArrayOutputStream();
                    dataStream = new DataOutputStream(binStream);
                    this.items[i].write(dataStream);
                    data = binStream.toByteArray();
                    dataStream.close();
                    binStream.close();
                    writer.writeShort(data.length);
                    writer.write(data);
                }
            }
        }

        if ((this.presence & 64) != 0) {
            writer.writeInt(this.count);
        }

        if ((this.presence & 128) != 0) {
            writer.writeInt(this.total);
        }

    }

    public final SceneObject getOrigin() {
        return this.origin;
    }

    public final void setTarget(SceneObject target) {
        this.target = target;
    }

    public final SceneObject getTarget() {
        return this.target;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final int getSize() {
        return this.size;
    }

    public final MediaItem[] getItems() {
        return this.items;
    }

    public final int getCount() {
        return this.count;
    }

    public final int getTotal() {
        return this.total;
    }

    // Marks origin, target and size as present.
    public final void markFieldsSet() {
        // 22 is 2 + 4 + 16; this class never sets the bits for kind, timestamp, items, count and
        // total, so those fields reach the wire only after a read has set their bits.
        this.presence |= 22;
    }
}
