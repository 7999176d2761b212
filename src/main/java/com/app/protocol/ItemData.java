/*
 * Reads and writes an item description as a 16-bit presence word followed by up to nine optional
 * fields, in bit order 0 to 8. The wire order differs from the declaration order, and read and
 * write must keep the same sequence. The nested Grid travels as a length-prefixed block parsed
 * from its own buffer, and absent fields are skipped and keep their earlier value on read.
 */
package com.app.protocol;

import app.io.PacketBody;
import com.app.map.Grid;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ItemData implements PacketBody {

    private short slot;
    private int amount;
    private int cost;
    private String name;
    private String description;
    private boolean active;
    private int duration;
    private Grid modifiers;
    private byte priority;
    /** Bit 0: slot; 1: amount; 2: cost; 3: duration; 4: modifiers; 5: name; 6: description; 7: active; 8: priority. */
    private short flags;

    public ItemData() {
        flags = 0;
    }

    public short getSlot() {
        return slot;
    }

    @Override
    public void read(DataInputStream in) throws IOException {
        // Two bytes are required because priority sits at bit 8 (0x100).
        flags = in.readShort();
        boolean bit0 = (flags & 1) != 0;
        if (bit0) {
            slot = in.readShort();
        }
        boolean bit1 = (flags & 2) != 0;
        if (bit1) {
            amount = in.readInt();
        }
        boolean bit2 = (flags & 4) != 0;
        if (bit2) {
            cost = in.readInt();
        }
        boolean bit3 = (flags & 8) != 0;
        if (bit3) {
            duration = in.readInt();
        }
        boolean bit4 = (flags & 0x10) != 0;
        if (bit4) {
            // Length 0 reads no block and leaves modifiers unchanged; otherwise Grid.read sees
            // only this block, so it cannot consume name or later fields.
            int length = in.readUnsignedShort();
            if (length > 0) {
                byte[] block = new byte[length];
                in.readFully(block);
                ByteArrayInputStream bais = new ByteArrayInputStream(block);
                DataInputStream nested = new DataInputStream(bais);
                modifiers = null;
                modifiers = new Grid();
                modifiers.read(nested);
                nested.close();
                bais.close();
            }
        }
        boolean bit5 = (flags & 0x20) != 0;
        if (bit5) {
            name = in.readUTF();
        }
        boolean bit6 = (flags & 0x40) != 0;
        if (bit6) {
            description = in.readUTF();
        }
        boolean bit7 = (flags & 0x80) != 0;
        if (bit7) {
            active = in.readBoolean();
        }
        boolean bit8 = (flags & 0x100) != 0;
        if (bit8) {
            priority = in.readByte();
        }
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        // e.g. flags 0x0103 writes 01 03, the two-byte slot, the four-byte amount and the priority
        // byte, nine bytes in all.
        out.writeShort(flags);
        boolean bit0 = (flags & 1) != 0;
        if (bit0) {
            out.writeShort(slot);
        }
        boolean bit1 = (flags & 2) != 0;
        if (bit1) {
            out.writeInt(amount);
        }
        boolean bit2 = (flags & 4) != 0;
        if (bit2) {
            out.writeInt(cost);
        }
        boolean bit3 = (flags & 8) != 0;
        if (bit3) {
            out.writeInt(duration);
        }
        boolean bit4 = (flags & 0x10) != 0;
        if (bit4) {
            // A null Grid is sent as length 0; otherwise it is encoded into memory so its byte
            // count can precede it.
            if (modifiers == null) {
                out.writeShort(0);
            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream nested = new DataOutputStream(baos);
                modifiers.write(nested);
                byte[] block = baos.toByteArray();
                nested.close();
                baos.close();
                out.writeShort(block.length);
                out.write(block);
            }
        }
        boolean bit5 = (flags & 0x20) != 0;
        if (bit5) {
            // Null strings go out as "", so name and description read back empty rather than null;
            // writeUTF limits each to 65535 encoded bytes.
            out.writeUTF(name != null ? name : "");
        }
        boolean bit6 = (flags & 0x40) != 0;
        if (bit6) {
            out.writeUTF(description != null ? description : "");
        }
        boolean bit7 = (flags & 0x80) != 0;
        if (bit7) {
            // The boolean takes one byte, and readBoolean reads any nonzero byte back as true.
            out.writeBoolean(active);
        }
        boolean bit8 = (flags & 0x100) != 0;
        if (bit8) {
            out.writeByte(priority);
        }
    }

    public int getAmount() {
        return amount;
    }

    public int getCost() {
        return cost;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isActive() {
        return active;
    }

    public byte getPriority() {
        return priority;
    }

    /**
     * Returns slot, the same value as getSlot.
     */
    public final short getLevel() { return slot; }
}
