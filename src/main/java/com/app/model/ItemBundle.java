package com.app.model;

import app.io.PacketBody;
import com.app.part.SceneObject;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A collection of scene objects together with a title, version, active flag,
 * offset and length.
 * 
 * <p>The ItemBundle class implements {@link PacketBody} for binary
 * serialization and deserialization.</p>
 */
public final class ItemBundle implements PacketBody {
    
    /**
     * Field bits: title 0, version 1, active 2, items 3, offset 4, length 5. read and write must
     * keep this order.
     */
    private String title;
    private int version;
    private boolean active;
    private SceneObject[] items;
    private int offset = 0;
    private int length = 0;
    
    /** Bitmask indicating which fields are present in the serialized data */
    private byte presenceFlags = 0;

    /**
     * Gets the title of this item bundle.
     * 
     * @return the title
     */
    public final String getTitle() {
        return title;
    }

    /**
     * Sets the version number of this item bundle.
     * 
     * @param version the version number
     */
    public final void setVersion(int version) {
        this.version = version;
    }

    /**
     * Deserializes the item bundle from the provided data stream.
     * 
     * @param stream the input stream to read from
     * @throws IOException if an I/O error occurs
     */
    @Override
    public final void read(DataInputStream stream) throws IOException {
        // Read presence flags
        presenceFlags = stream.readByte();
        
        // Bit 0: title
        if ((presenceFlags & (1 << 0)) != 0) {
            title = stream.readUTF();
        }
        // Bit 1: version
        if ((presenceFlags & (1 << 1)) != 0) {
            version = stream.readInt();
        }
        // Bit 2: active status
        if ((presenceFlags & (1 << 2)) != 0) {
            active = stream.readBoolean();
        }
        // Bit 3: items array
        if ((presenceFlags & (1 << 3)) != 0) {
            // The array is cleared first so that a count of zero leaves items null instead of
            // keeping an older array. An empty array that was written therefore comes back as
            // null.
            items = null;
            // The count and each element length travel as unsigned 16-bit values, so both must
            // stay within 0..65535.
            int itemCount = stream.readUnsignedShort();
            
            if (itemCount > 0) {
                items = new SceneObject[itemCount];
                
                for (int i = 0; i < itemCount; i++) {
                    // Read scene object
                    int objLength = stream.readUnsignedShort();
                    
                    // A length of zero is how write marks a null slot, and the slot stays null
                    // here.
                    if (objLength > 0) {
                        byte[] objBytes = new byte[objLength];
                        stream.readFully(objBytes);
                        
                        // Each element is parsed from its own buffer. Its length prefix, not
                        // SceneObject's own layout, is what the outer stream steps over.
                        ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
                        DataInputStream dis = new DataInputStream(bais);
                        
                        items[i] = null;
                        items[i] = new SceneObject();
                        items[i].read(dis);
                        
                        dis.close();
                        bais.close();
                    }
                }
            }
        }
        // Bit 4: offset
        if ((presenceFlags & (1 << 4)) != 0) {
            offset = stream.readInt();
        }
        // Bit 5: length
        if ((presenceFlags & (1 << 5)) != 0) {
            length = stream.readInt();
        }
    }

    /**
     * Serializes the item bundle to the provided output stream.
     * 
     * @param stream the output stream to write to
     * @throws IOException if an I/O error occurs
     */
    @Override
    public final void write(DataOutputStream stream) throws IOException {
        // Write presence flags
        stream.writeByte(presenceFlags);
        
        if ((presenceFlags & (1 << 0)) != 0) {
            stream.writeUTF(title == null ? "" : title);
        }
        if ((presenceFlags & (1 << 1)) != 0) {
            stream.writeInt(version);
        }
        if ((presenceFlags & (1 << 2)) != 0) {
            stream.writeBoolean(active);
        }
        if ((presenceFlags & (1 << 3)) != 0) {
            // A null array is written as a count of 0.
            int itemCount = items == null ? 0 : items.length;
            stream.writeShort(itemCount);
            
            for (int i = 0; i < itemCount; i++) {
                // A null element is written as length 0. For example, {a, null} writes count 2,
                // then a's length and bytes, then 0x0000.
                if (items[i] == null) {
                    stream.writeShort(0);
                } else {
                    // Write scene object
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(baos);
                    items[i].write(dos);
                    // The element is buffered first because its byte length has to be written
                    // before its bytes.
                    byte[] objBytes = baos.toByteArray();
                    dos.close();
                    baos.close();
                    
                    stream.writeShort(objBytes.length);
                    stream.write(objBytes);
                }
            }
        }
        if ((presenceFlags & (1 << 4)) != 0) {
            stream.writeInt(offset);
        }
        if ((presenceFlags & (1 << 5)) != 0) {
            stream.writeInt(length);
        }
    }

    /**
     * Sets the array of scene objects in this bundle.
     * 
     * @param items the array of scene objects
     */
    public final void setItems(SceneObject[] items) {
        this.items = items;
    }

    /**
     * Gets the version number of this item bundle.
     * 
     * @return the version number
     */
    public final int getVersion() {
        return version;
    }

    /**
     * Marks specific fields as present in the serialized data.
     * 
     * @param flags bitmask of field flags to add
     */
    public final void addPresence(int flags) {
        // The compound assignment narrows the int to the byte field, so only bits 0..7 survive.
        // Bits 0..5 have meaning here.
        this.presenceFlags |= flags;
    }

    /**
     * Checks if this item bundle is active.
     * 
     * @return true if active, false otherwise
     */
    public final boolean isActive() {
        return active;
    }

    /**
     * Gets the array of scene objects in this bundle.
     * 
     * @return the items array
     */
    public final SceneObject[] getItems() {
        return items;
    }

    /**
     * Gets the offset of this item bundle.
     * 
     * @return the offset
     */
    public final int getOffset() {
        return offset;
    }

    /**
     * Gets the length of this item bundle.
     * 
     * @return the length
     */
    public final int getLength() {
        return length;
    }
}
