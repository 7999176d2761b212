package com.app.model;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A record entry holding an id, an enabled flag, a count, a name, a label,
 * a level and a timestamp.
 * 
 * <p>This class implements {@link PacketBody} for binary serialization.
 * Each field can be marked as present or absent, and only the fields
 * marked present are written and read.</p>
 */
public final class RecordEntry implements PacketBody {
    
    /**
     * Each field below is written and read only when its bit in presenceFlags is set: id is bit 0,
     * enabled 1, count 2, name 3, label 4, level 5 and timestamp 6.
     */
    private int id;
    private boolean enabled = false;
    private int count;
    private String name;
    private String label;
    private int level;
    private long timestamp;
    
    /** Bitmask indicating which fields are present in the serialized data */
    private byte presenceFlags = 0;

    /**
     * Gets the identifier of the record entry.
     * 
     * @return the entry ID
     */
    public final int getId() {
        return id;
    }

    /**
     * Sets the level of this record entry.
     * 
     * @param level the level value
     */
    public final void setLevel(int level) {
        // Setting the value does not mark it present, so without markLevelSet the level is neither
        // written nor read back.
        this.level = level;
    }

    /**
     * Deserializes the record entry from the provided data stream.
     * 
     * @param stream the input stream to read from
     * @throws IOException if an I/O error occurs
     */
    @Override
    public final void read(DataInputStream stream) throws IOException {
        // Read presence flags
        presenceFlags = stream.readByte();
        
        // Bit 0: ID
        if ((presenceFlags & (1 << 0)) != 0) {
            // read and write must visit the bits in the same order with the same widths, because
            // nothing but that order separates the fields. A field whose bit is clear keeps the
            // value it already held.
            id = stream.readInt();
        }
        // Bit 1: enabled status
        if ((presenceFlags & (1 << 1)) != 0) {
            enabled = stream.readBoolean();
        }
        // Bit 2: count
        if ((presenceFlags & (1 << 2)) != 0) {
            count = stream.readInt();
        }
        // Bit 3: name
        if ((presenceFlags & (1 << 3)) != 0) {
            name = stream.readUTF();
        }
        // Bit 4: label
        if ((presenceFlags & (1 << 4)) != 0) {
            label = stream.readUTF();
        }
        // Bit 5: level
        if ((presenceFlags & (1 << 5)) != 0) {
            level = stream.readInt();
        }
        // Bit 6: timestamp
        if ((presenceFlags & (1 << 6)) != 0) {
            timestamp = stream.readLong();
        }
    }

    /**
     * Serializes the record entry to the provided output stream.
     * 
     * @param stream the output stream to write to
     * @throws IOException if an I/O error occurs
     */
    @Override
    public final void write(DataOutputStream stream) throws IOException {
        // Write presence flags
        stream.writeByte(presenceFlags);
        
        if ((presenceFlags & (1 << 0)) != 0) {
            stream.writeInt(id);
        }
        if ((presenceFlags & (1 << 1)) != 0) {
            stream.writeBoolean(enabled);
        }
        if ((presenceFlags & (1 << 2)) != 0) {
            stream.writeInt(count);
        }
        if ((presenceFlags & (1 << 3)) != 0) {
            // A null name is written as an empty string, so it reads back as an empty string
            // rather than null.
            stream.writeUTF(name == null ? "" : name);
        }
        if ((presenceFlags & (1 << 4)) != 0) {
            stream.writeUTF(label == null ? "" : label);
        }
        if ((presenceFlags & (1 << 5)) != 0) {
            stream.writeInt(level);
        }
        if ((presenceFlags & (1 << 6)) != 0) {
            stream.writeLong(timestamp);
        }
    }

    /**
     * Checks if this record entry is enabled.
     * 
     * @return true if enabled, false otherwise
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Gets the count value associated with this record entry.
     * 
     * @return the count
     */
    public final int getCount() {
        return count;
    }

    /**
     * Gets the name of this record entry.
     * 
     * @return the name
     */
    public final String getName() {
        return name;
    }

    /**
     * Gets the level of this record entry.
     * 
     * @return the level value
     */
    public final int getLevel() {
        return level;
    }
    
    /**
     * Marks the level field as present in the serialized data.
     */
    public final void markLevelSet() {
        // Bit 5 is the level slot in read and write. For example, a new entry after setLevel(3)
        // and this call writes the flag byte 0x20 and then the int 3, five bytes in all.
        presenceFlags |= (1 << 5);
    }
}
