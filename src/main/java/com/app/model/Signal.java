package com.app.model;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A signal holding a kind, tag, level, stamp and count.
 * 
 * <p>This class implements {@link PacketBody} for binary serialization
 * with field presence flags.</p>
 */
public final class Signal implements PacketBody {
    
    /**
     * Field bits: kind 0, tag 1, level 2, stamp 3, count 4. presenceFlags is set only by read, so
     * write sends exactly the fields that were last read.
     */
    private byte kind;
    private byte tag = 0;
    private byte level;
    private long stamp;
    private int count;
    
    /** Bitmask indicating which fields are present in the serialized data */
    private byte presenceFlags = 0;

    /**
     * Retrieves the kind of this signal object.
     * 
     * @return the kind value
     */
    public final byte getKind() {
        return kind;
    }

    /**
     * Deserializes the signal object from the provided data stream.
     * 
     * @param stream the input stream to read from
     * @throws IOException if an I/O error occurs
     */
    @Override
    public final void read(DataInputStream stream) throws IOException {
        // Read presence flags
        presenceFlags = stream.readByte();
        
        // Bit 0: kind
        if ((presenceFlags & (1 << 0)) != 0) {
            // Fields must be read in the same order and width as write emits them. A field whose
            // bit is clear keeps its previous value.
            kind = stream.readByte();
        }
        // Bit 1: tag
        if ((presenceFlags & (1 << 1)) != 0) {
            tag = stream.readByte();
        }
        // Bit 2: level
        if ((presenceFlags & (1 << 2)) != 0) {
            level = stream.readByte();
        }
        // Bit 3: stamp
        if ((presenceFlags & (1 << 3)) != 0) {
            stamp = stream.readLong();
        }
        // Bit 4: count
        if ((presenceFlags & (1 << 4)) != 0) {
            count = stream.readInt();
        }
    }

    /**
     * Serializes the signal object to the provided output stream.
     * 
     * @param stream the output stream to write to
     * @throws IOException if an I/O error occurs
     */
    @Override
    public final void write(DataOutputStream stream) throws IOException {
        // Write presence flags
        stream.writeByte(presenceFlags);
        
        // For example, flags 0x18 (stamp and count) write 1 + 8 + 4 = 13 bytes.
        if ((presenceFlags & (1 << 0)) != 0) {
            stream.writeByte(kind);
        }
        if ((presenceFlags & (1 << 1)) != 0) {
            stream.writeByte(tag);
        }
        if ((presenceFlags & (1 << 2)) != 0) {
            stream.writeByte(level);
        }
        if ((presenceFlags & (1 << 3)) != 0) {
            stream.writeLong(stamp);
        }
        if ((presenceFlags & (1 << 4)) != 0) {
            stream.writeInt(count);
        }
    }

    /**
     * Gets the tag value associated with this signal object.
     * 
     * @return the tag value
     */
    public final byte getTag() {
        return tag;
    }

    /**
     * Gets the level of this signal object.
     * 
     * @return the level value
     */
    public final byte getLevel() {
        return level;
    }

    /**
     * Gets the stamp value of this signal object.
     * 
     * @return the stamp
     */
    public final long getStamp() {
        return stamp;
    }

    /**
     * Gets the count value associated with this signal object.
     * 
     * @return the count
     */
    public final int getCount() {
        return count;
    }
}
