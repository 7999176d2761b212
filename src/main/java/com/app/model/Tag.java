package com.app.model;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A tag with name, code, index, title, summary, rank, total and marker fields.
 * The class implements the PacketBody interface to support binary serialization.
 */
public final class Tag implements PacketBody {
    
    /** Name of this tag */
    private String name;
    
    /** Numeric code associated with this tag */
    private int code;
    
    /** Index value */
    private int index;
    
    /** Title text */
    private String title;
    
    /** Summary text */
    private String summary;
    
    /** Rank value */
    private int rank;
    
    /** Total value */
    private int total;
    
    /** Single-byte marker */
    private byte marker;
    
    /** Bitmask indicating which fields are populated during serialization */
    private short presenceFlags = 0;

    /**
     * Retrieves the name of this tag.
     * 
     * @return the tag's name
     */
    public final String getName() {
        return name;
    }

    /**
     * Sets the index for this tag.
     * 
     * @param index the new index value
     */
    public final void setIndex(int index) {
        // This does not set bit 2. The index is written only after addPresence(1 << 2).
        this.index = index;
    }

    /**
     * Reconstructs the tag from a binary input stream.
     * Only fields with corresponding presence flags are read.
     * 
     * @param stream the source stream for deserialization
     * @throws IOException if stream reading fails
     */
    @Override
    public final void read(DataInputStream stream) throws IOException {
        // Parse field presence indicators
        presenceFlags = stream.readShort();
        
        // Read fields conditionally based on presence bits
        if ((presenceFlags & (1 << 0)) != 0) {
            // Field bits: name 0, code 1, index 2, title 3, summary 4, rank 5, total 6, marker 7.
            // Only bits 0..7 are used, but the flags are still a short, so the header takes two
            // bytes.
            name = stream.readUTF();
        }
        if ((presenceFlags & (1 << 1)) != 0) {
            code = stream.readInt();
        }
        if ((presenceFlags & (1 << 2)) != 0) {
            index = stream.readInt();
        }
        if ((presenceFlags & (1 << 3)) != 0) {
            title = stream.readUTF();
        }
        if ((presenceFlags & (1 << 4)) != 0) {
            summary = stream.readUTF();
        }
        if ((presenceFlags & (1 << 5)) != 0) {
            rank = stream.readInt();
        }
        if ((presenceFlags & (1 << 6)) != 0) {
            total = stream.readInt();
        }
        if ((presenceFlags & (1 << 7)) != 0) {
            // The marker comes last. read and write must keep the same order and widths, or every
            // field after a change is misread.
            marker = stream.readByte();
        }
    }

    /**
     * Writes the tag to a binary output stream.
     * Only populated fields are serialized based on presence flags.
     * 
     * @param stream the destination stream for serialization
     * @throws IOException if stream writing fails
     */
    @Override
    public final void write(DataOutputStream stream) throws IOException {
        // Write presence bitmask
        stream.writeShort(presenceFlags);
        
        // Write fields conditionally based on presence bits
        if ((presenceFlags & (1 << 0)) != 0) {
            // Null strings are written as empty strings, so they read back as empty strings and
            // not null.
            stream.writeUTF(name == null ? "" : name);
        }
        if ((presenceFlags & (1 << 1)) != 0) {
            stream.writeInt(code);
        }
        if ((presenceFlags & (1 << 2)) != 0) {
            stream.writeInt(index);
        }
        if ((presenceFlags & (1 << 3)) != 0) {
            stream.writeUTF(title == null ? "" : title);
        }
        if ((presenceFlags & (1 << 4)) != 0) {
            stream.writeUTF(summary == null ? "" : summary);
        }
        if ((presenceFlags & (1 << 5)) != 0) {
            stream.writeInt(rank);
        }
        if ((presenceFlags & (1 << 6)) != 0) {
            stream.writeInt(total);
        }
        if ((presenceFlags & (1 << 7)) != 0) {
            stream.writeByte(marker);
        }
    }

    /**
     * Sets the tag's name.
     * 
     * @param name the new name
     */
    public final void setName(String name) {
        // This does not mark the name present. It is written only after addPresence(1 << 0).
        this.name = name;
    }

    /**
     * Obtains the numeric code associated with this tag.
     * 
     * @return the current code value
     */
    public final int getCode() {
        return code;
    }

    /**
     * Activates presence flags for field inclusion during serialization.
     * Multiple flags can be combined using bitwise OR.
     * 
     * @param flags bitmask of fields to activate
     */
    public final void addPresence(int flags) {
        // The compound assignment narrows the int to the short field, so bits above 15 are
        // dropped. For example, addPresence((1 << 0) | (1 << 2)) sets 0x0005, which sends name and
        // index.
        this.presenceFlags |= flags;
    }

    /**
     * Retrieves the index of this tag.
     * 
     * @return the current index value
     */
    public final int getIndex() {
        return index;
    }

    /**
     * Obtains the title of this tag.
     * 
     * @return the title string
     */
    public final String getTitle() {
        return title;
    }

    /**
     * Retrieves the summary of this tag.
     * 
     * @return the summary text
     */
    public final String getSummary() {
        return summary;
    }

    /**
     * Gets the rank value of this tag.
     * 
     * @return the current rank
     */
    public final int getRank() {
        return rank;
    }

    /**
     * Returns the total value.
     * 
     * @return the total
     */
    public final int getTotal() {
        return total;
    }

    /**
     * Obtains the marker byte.
     * 
     * @return the current marker byte
     */
    public final byte getMarker() {
        return marker;
    }
}
