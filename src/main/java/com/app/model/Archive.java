package com.app.model;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Represents an archive containing metadata and a collection of item bundles.
 * 
 * <p>Supports binary serialization by implementing the PacketBody interface.</p>
 */
public final class Archive implements PacketBody {
    
    /**
     * Field bits: startTime 0, endTime 1, updatedTime 2, count 3, locked 4, label 5, width 6,
     * height 7, segments 8. Nine bits are more than a byte holds, so the flags are a short.
     */
    private long startTime;
    private long endTime;
    private long updatedTime;
    private int count;
    private boolean locked;
    private String label;
    private int width;
    private int height;
    private ItemBundle[] segments;
    
    /** Bitfield indicating which fields are populated */
    private short presenceFlags = 0;

    /**
     * Retrieves the archive's start time.
     *
     * @return the start time value
     */
    public final long getStartTime() {
        return startTime;
    }

    /**
     * Reconstructs archive state from input stream.
     *
     * @param stream source data stream
     * @throws IOException if reading fails
     */
    @Override
    public final void read(DataInputStream stream) throws IOException {
        // Parse field presence indicators
        presenceFlags = stream.readShort();
        
        // Deserialize startTime if present (bit 0)
        if ((presenceFlags & (1 << 0)) != 0) {
            // Fields must be read in the same order and width as write emits them. A field whose
            // bit is clear keeps its previous value.
            startTime = stream.readLong();
        }
        
        // Deserialize endTime if present (bit 1)
        if ((presenceFlags & (1 << 1)) != 0) {
            endTime = stream.readLong();
        }
        
        // Deserialize updatedTime if present (bit 2)
        if ((presenceFlags & (1 << 2)) != 0) {
            updatedTime = stream.readLong();
        }
        
        // Deserialize count if present (bit 3)
        if ((presenceFlags & (1 << 3)) != 0) {
            count = stream.readInt();
        }
        
        // Deserialize locked status if present (bit 4)
        if ((presenceFlags & (1 << 4)) != 0) {
            locked = stream.readBoolean();
        }
        
        // Deserialize label if present (bit 5)
        if ((presenceFlags & (1 << 5)) != 0) {
            // readUTF expects a 2-byte length followed by modified UTF-8, which is what writeUTF
            // produces.
            label = stream.readUTF();
        }
        
        // Deserialize width if present (bit 6)
        if ((presenceFlags & (1 << 6)) != 0) {
            width = stream.readInt();
        }
        
        // Deserialize height if present (bit 7)
        if ((presenceFlags & (1 << 7)) != 0) {
            height = stream.readInt();
        }
        
        // Deserialize segments array if present (bit 8)
        if ((presenceFlags & (1 << 8)) != 0) {
            // The array is cleared first so that a count of zero yields null rather than a stale
            // array. An empty array that was written also comes back as null.
            segments = null;
            int segmentCount = stream.readUnsignedShort();
            
            if (segmentCount > 0) {
                segments = new ItemBundle[segmentCount];
                
                for (int idx = 0; idx < segmentCount; idx++) {
                    // Each segment's size is an unsigned 16-bit value, so one serialized
                    // ItemBundle, nested scene objects included, must stay within 65535 bytes.
                    int payloadSize = stream.readUnsignedShort();
                    
                    // A size of zero is how write marks a null segment, and the slot stays null.
                    if (payloadSize > 0) {
                        byte[] payload = new byte[payloadSize];
                        stream.readFully(payload);
                        
                        // Reconstruct bundle from payload
                        ByteArrayInputStream bufferStream = new ByteArrayInputStream(payload);
                        DataInputStream dataStream = new DataInputStream(bufferStream);
                        
                        segments[idx] = null;
                        segments[idx] = new ItemBundle();
                        segments[idx].read(dataStream);
                        
                        dataStream.close();
                        bufferStream.close();
                    }
                }
            }
        }
    }

    /**
     * Serializes archive state to output stream.
     *
     * @param stream destination data stream
     * @throws IOException if writing fails
     */
    @Override
    public final void write(DataOutputStream stream) throws IOException {
        // Write field presence indicators
        stream.writeShort(presenceFlags);
        
        // Serialize startTime if present (bit 0)
        if ((presenceFlags & (1 << 0)) != 0) {
            // For example, flags 0x0003 write the 2-byte flags plus two longs, 18 bytes in all.
            stream.writeLong(startTime);
        }
        
        // Serialize endTime if present (bit 1)
        if ((presenceFlags & (1 << 1)) != 0) {
            stream.writeLong(endTime);
        }
        
        // Serialize updatedTime if present (bit 2)
        if ((presenceFlags & (1 << 2)) != 0) {
            stream.writeLong(updatedTime);
        }
        
        // Serialize count if present (bit 3)
        if ((presenceFlags & (1 << 3)) != 0) {
            stream.writeInt(count);
        }
        
        // Serialize locked status if present (bit 4)
        if ((presenceFlags & (1 << 4)) != 0) {
            stream.writeBoolean(locked);
        }
        
        // Serialize label if present (bit 5)
        if ((presenceFlags & (1 << 5)) != 0) {
            // A null label is written as an empty string, so it reads back as an empty string and
            // not null.
            stream.writeUTF(label == null ? "" : label);
        }
        
        // Serialize width if present (bit 6)
        if ((presenceFlags & (1 << 6)) != 0) {
            stream.writeInt(width);
        }
        
        // Serialize height if present (bit 7)
        if ((presenceFlags & (1 << 7)) != 0) {
            stream.writeInt(height);
        }
        
        // Serialize segments array if present (bit 8)
        if ((presenceFlags & (1 << 8)) != 0) {
            int segmentCount = segments == null ? 0 : segments.length;
            // The count travels in 16 bits and is read back unsigned, so it must stay within
            // 0..65535.
            stream.writeShort(segmentCount);
            
            for (int idx = 0; idx < segmentCount; idx++) {
                if (segments[idx] == null) {
                    stream.writeShort(0);
                } else {
                    // Serialize segment into buffer
                    ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
                    DataOutputStream dataStream = new DataOutputStream(bufferStream);
                    segments[idx].write(dataStream);
                    
                    // The segment is buffered so that its length can be written ahead of its
                    // bytes.
                    byte[] payload = bufferStream.toByteArray();
                    dataStream.close();
                    bufferStream.close();
                    
                    // Write size and data
                    stream.writeShort(payload.length);
                    stream.write(payload);
                }
            }
        }
    }

    /**
     * Retrieves the archive's end time.
     *
     * @return the end time value
     */
    public final long getEndTime() {
        return endTime;
    }

    /**
     * Retrieves the archive's update time.
     *
     * @return the update time value
     */
    public final long getUpdatedTime() {
        return updatedTime;
    }

    /**
     * Retrieves the count stored in this archive.
     *
     * @return the count value
     */
    public final int getCount() {
        return count;
    }

    /**
     * Returns the archive's locked flag.
     *
     * @return true if the locked flag is set
     */
    public final boolean isLocked() {
        return locked;
    }

    /**
     * Retrieves the archive's label.
     *
     * @return the label string
     */
    public final String getLabel() {
        return label;
    }

    /**
     * Retrieves the width value.
     *
     * @return the width
     */
    public final int getWidth() {
        return width;
    }

    /**
     * Retrieves the height value.
     *
     * @return the height
     */
    public final int getHeight() {
        return height;
    }

    /**
     * Retrieves all segments within this archive.
     *
     * @return array of item bundles
     */
    public final ItemBundle[] getSegments() {
        return segments;
    }

    public final ItemBundle[] getBundles() { return getSegments(); }
}
