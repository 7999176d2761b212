/*
 * Holds RecordEntry segments, ItemBundle regions, a revision, visible and locked flags, and an
 * offset, serialized behind a one-byte presence mask. Bits 1 through 32 map to revision, visible,
 * locked, segments, regions and offset, in that wire order. Each array goes out as an
 * unsigned-short count followed by one length-prefixed blob per element, so read parses every
 * element from its own byte array. The setters and hide only change values; locked, regions and
 * offset reach the wire once markFieldsSet has set their bits before write.
 */
package com.app.model;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ReportGroup implements PacketBody {
    private ItemBundle[] regions;
    private RecordEntry[] segments;
    private boolean locked;
    private int offset;
    private int revision;
    private boolean visible;
    // Bit mask of the fields present in the serialized form.
    private byte presence;

    /**
     * Visible starts true and locked false, so a new object reports visible even though bit 2 is
     * clear and that value is not serialized.
     */
    public ReportGroup() {
        this.visible = true;
        this.locked = false;
        this.presence = 0;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public final void read(DataInputStream reader) throws IOException {
        // The mask is overwritten on each read; fields whose bits are clear keep their earlier
        // values, including the constructor defaults.
        this.presence = reader.readByte();
        if ((this.presence & 1) != 0) {
            this.revision = reader.readInt();
        }

        if ((this.presence & 2) != 0) {
            this.visible = reader.readBoolean();
        }

        if ((this.presence & 4) != 0) {
            this.locked = reader.readBoolean();
        }

        int count;
        byte[] data;
        ByteArrayInputStream binStream;
        DataInputStream dataStream;
        if ((this.presence & 8) != 0) {
            // Segments is reset before the count is read, so a count of zero leaves it null rather
            // than an empty array.
            this.segments = null;
            count = reader.readUnsignedShort();
            if (count > 0) {
                this.segments = new RecordEntry[count];

                for(int i = 0; i < count; ++i) {
                    int length = reader.readUnsignedShort();
                    // A zero-length element stays null in the new array, which matches write's
                    // encoding of a null slot as length zero.
                    if (length > 0) {
                        data = new byte[length];
                        reader.readFully(data);
                        binStream = new ByteArrayInputStream(data);
                        dataStream = new DataInputStream(binStream);
                        this.segments[i] = null;
                        this.segments[i] = new RecordEntry();
                        this.segments[i].read(dataStream);
                        dataStream.close();
                        binStream.close();
                    }
                }
            }
        }

        if ((this.presence & 16) != 0) {
            this.regions = null;
            // Regions uses the same layout as segments: it is reset first, becomes null on a count
            // of zero, and a zero-length slot stays null.
            count = reader.readUnsignedShort();
            if (count > 0) {
                this.regions = new ItemBundle[count];

                for(int i = 0; i < count; ++i) {
                    int length = reader.readUnsignedShort();
                    if (length > 0) {
                        data = new byte[length];
                        reader.readFully(data);
                        binStream = new ByteArrayInputStream(data);
                        dataStream = new DataInputStream(binStream);
                        this.regions[i] = null;
                        this.regions[i] = new ItemBundle();
                        this.regions[i].read(dataStream);
                        dataStream.close();
                        binStream.close();
                    }
                }
            }
        }

        if ((this.presence & 32) != 0) {
            this.offset = reader.readInt();
        }

    }

    @Override
    public final void write(DataOutputStream writer) throws IOException {
        writer.writeByte(this.presence);
        if ((this.presence & 1) != 0) {
            writer.writeInt(this.revision);
        }

        if ((this.presence & 2) != 0) {
            writer.writeBoolean(this.visible);
        }

        if ((this.presence & 4) != 0) {
            writer.writeBoolean(this.locked);
        }

        int count;
        if ((this.presence & 8) != 0) {
            // A null array is written as count zero, which read turns back into null.
            count = this.segments == null ? 0 : this.segments.length;
            writer.writeShort(count);

            for(int i = 0; i < count; ++i) {
                if (this.segments[i] == null) {
                    writer.writeShort(0);
                } else {
                    // The element is buffered first so that its byte length can be written ahead
                    // of its bytes.
                    ByteArrayOutputStream binStream = new ByteArrayOutputStream();
                    DataOutputStream dataStream = new DataOutputStream(binStream);
                    this.segments[i].write(dataStream);
                    byte[] data = binStream.toByteArray();
                    dataStream.close();
                    binStream.close();
                    writer.writeShort(data.length);
                    writer.write(data);
                }
            }
        }

        if ((this.presence & 16) != 0) {
            // Same count-then-blobs encoding as segments, so a null region slot becomes length
            // zero and reads back as null.
            count = this.regions == null ? 0 : this.regions.length;
            writer.writeShort(count);

            for(int i = 0; i < count; ++i) {
                if (this.regions[i] == null) {
                    writer.writeShort(0);
                } else {
                    ByteArrayOutputStream binStream = new ByteArrayOutputStream();
                    DataOutputStream dataStream = new DataOutputStream(binStream);
                    this.regions[i].write(dataStream);
                    byte[] data = binStream.toByteArray();
                    dataStream.close();
                    binStream.close();
                    writer.writeShort(data.length);
                    writer.write(data);
                }
            }
        }

        if ((this.presence & 32) != 0) {
            writer.writeInt(this.offset);
        }

    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final void setRegions(ItemBundle[] regions) {
        this.regions = regions;
    }

    public final boolean getVisible() {
        return this.visible;
    }

    public final void hide() {
        this.visible = false;
    }

    public final RecordEntry[] getSegments() {
        return this.segments;
    }

    public final ItemBundle[] getRegions() {
        return this.regions;
    }

    // Marks locked, regions and offset as present.
    public final void markFieldsSet() {
        // 52 is 4 + 16 + 32; the OR keeps any bits that an earlier read already set. Bits 1, 2 and
        // 8 are never set here, so revision, visible and segments are written only if they came in
        // through read.
        this.presence |= 52;
    }

    /**
     * These four getters are aliases that return the same fields as getRegions, getSegments,
     * getVisible and the locked flag.
     */
    public final ItemBundle[] getBundles() { return regions; }
    public final RecordEntry[] getRecords() { return segments; }
    public final boolean isActive() { return visible; }
    public final boolean isReady() { return locked; }
}
