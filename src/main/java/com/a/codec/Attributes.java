/*
 * Holds a set of typed attributes and converts them to and from a binary stream, where a leading
 * 16-bit presence mask decides which fields appear. read takes the mask first and then each
 * flagged field in ascending bit order. write emits the same mask and then the same fields in the
 * same order, so the two methods must be changed together. The has methods test single mask bits,
 * while getters and setters touch only field values; within this class the mask is changed only by
 * read, clearPresence and markTypePresent.
 */
package com.a.codec;

import app.io.PacketBody;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Attribute set whose fields are serialized only when their bit in the presence mask is set.
 */
public final class Attributes implements PacketBody {
    /**
     * Bit mask of the fields present on the wire, from bit 0 (value 1) for type up to bit 13
     * (value 8192) for hidden; bits 14 and 15 are carried but never tested. It starts at 0, so a
     * fresh instance writes only the two mask bytes.
     */
    private short presence = 0;
    private byte type;
    private int offset;
    private String key;
    private short width;
    private String alias;
    private String description;
    private short height;
    private byte level;
    private boolean visible;
    private boolean enabled;
    private int weight;
    private byte priority;
    private boolean locked;
    private boolean hidden;

    public Attributes() {
    }

    public final byte getType() {
        return type;
    }

    @Override
    public final void read(DataInputStream stream) throws IOException {
        // The mask comes before any field: a mask of 0x0005 (1 | 4) reads one byte into type and
        // then a UTF string into key, and skips offset entirely. Fields whose bit is clear keep
        // whatever value they held before this call.
        presence = stream.readShort();
        if ((presence & 1) != 0) {
            type = stream.readByte();
        }
        if ((presence & 2) != 0) {
            offset = stream.readInt();
        }
        if ((presence & 4) != 0) {
            // readUTF expects a two-byte length prefix followed by modified UTF-8 bytes, matching
            // writeUTF in write.
            key = stream.readUTF();
        }
        if ((presence & 8) != 0) {
            width = stream.readShort();
        }
        if ((presence & 16) != 0) {
            alias = stream.readUTF();
        }
        if ((presence & 32) != 0) {
            description = stream.readUTF();
        }
        if ((presence & 64) != 0) {
            height = stream.readShort();
        }
        if ((presence & 128) != 0) {
            level = stream.readByte();
        }
        if ((presence & 256) != 0) {
            visible = stream.readBoolean();
        }
        if ((presence & 512) != 0) {
            enabled = stream.readBoolean();
        }
        if ((presence & 1024) != 0) {
            weight = stream.readInt();
        }
        if ((presence & 2048) != 0) {
            priority = stream.readByte();
        }
        if ((presence & 4096) != 0) {
            locked = stream.readBoolean();
        }
        if ((presence & 8192) != 0) {
            hidden = stream.readBoolean();
        }
    }

    @Override
    public final void write(DataOutputStream stream) throws IOException {
        // The mask is echoed exactly as stored, including bits that no field uses, so a read
        // followed by a write keeps the same layout.
        stream.writeShort(presence);
        if ((presence & 1) != 0) {
            stream.writeByte(type);
        }
        if ((presence & 2) != 0) {
            stream.writeInt(offset);
        }
        if ((presence & 4) != 0) {
            // A null string is sent as an empty string so the slot announced by the mask is still
            // filled; reading it back yields an empty string, not null.
            stream.writeUTF(key == null ? "" : key);
        }
        if ((presence & 8) != 0) {
            stream.writeShort(width);
        }
        if ((presence & 16) != 0) {
            stream.writeUTF(alias == null ? "" : alias);
        }
        if ((presence & 32) != 0) {
            stream.writeUTF(description == null ? "" : description);
        }
        if ((presence & 64) != 0) {
            stream.writeShort(height);
        }
        if ((presence & 128) != 0) {
            stream.writeByte(level);
        }
        if ((presence & 256) != 0) {
            stream.writeBoolean(visible);
        }
        if ((presence & 512) != 0) {
            stream.writeBoolean(enabled);
        }
        if ((presence & 1024) != 0) {
            stream.writeInt(weight);
        }
        if ((presence & 2048) != 0) {
            stream.writeByte(priority);
        }
        if ((presence & 4096) != 0) {
            stream.writeBoolean(locked);
        }
        if ((presence & 8192) != 0) {
            stream.writeBoolean(hidden);
        }
    }

    /**
     * Setters change only the value; it reaches the stream only if its mask bit is already set,
     * which for alias can happen only through read.
     */
    public final void setAlias(String alias) {
        this.alias = alias;
    }

    public final void setWidth(short width) {
        this.width = width;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final String getKey() {
        return key;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * 0x0008 is the same bit that read and write test as 8 for width.
     */
    public final boolean hasWidth() {
        return (presence & 0x0008) != 0;
    }

    public final short getWidth() {
        return width;
    }

    // Tests the presence bit of the description field (0x20).
    public final boolean hasDescription() {
        return (presence & 0x0020) != 0;
    }

    public final String getAlias() {
        return alias;
    }

    public final String getDescription() {
        return description;
    }

    public final short getHeight() {
        return height;
    }

    public final byte getLevel() {
        return level;
    }

    public final boolean hasVisible() {
        return (presence & 0x0100) != 0;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final boolean hasEnabled() {
        return (presence & 0x0200) != 0;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final int getWeight() {
        return weight;
    }

    public final byte getPriority() {
        return priority;
    }

    public final boolean hasLocked() {
        return (presence & 0x1000) != 0;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final boolean isHidden() {
        return hidden;
    }

    /**
     * Zeroing the mask makes write emit only the two mask bytes; the field values stay in memory
     * and the getters still return them.
     */
    public final void clearPresence() {
        this.presence = 0;
    }

    /**
     * Sets bit 0 without clearing others, so after clearPresence the mask is 1 and write emits the
     * mask followed by the type byte.
     */
    public final void markTypePresent() {
        this.presence |= 1;
    }

    /**
     * 0x10 is the same bit that read and write test as 16 for alias.
     */
    public final boolean hasAlias() { return (presence & 0x10) != 0; }
}
