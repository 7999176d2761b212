/*
 * Serialises a mode byte and an optional array of SceneObject items behind an 8-bit presence mask,
 * with bit 1 for the mode and bit 2 for the items. Items are framed one by one as a 16-bit byte
 * length followed by their own encoding, and a length of 0 stands for null. activate and setItems
 * change values only; enableAll raises both bits so that write sends them.
 */
package com.app.part;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ModeGroup implements PacketBody {
    private SceneObject[] items;
    private byte mode;
    private byte presence = 0;

    /**
     * Sets mode to 1 without touching bit 1 of the mask.
     */
    public final void activate() {
        this.mode = 1;
    }

    @Override
    public final void read(DataInputStream dis) throws IOException {
        this.presence = dis.readByte();
        if ((this.presence & 1) != 0) {
            this.mode = dis.readByte();
        }
        if ((this.presence & 2) != 0) {
            // Cleared so that a count of 0 ends as null.
            this.items = null;
            int limit = dis.readUnsignedShort();
            if (limit > 0) {
                this.items = new SceneObject[limit];
                for (int index = 0; index < limit; index++) {
                    int size = dis.readUnsignedShort();
                    if (size > 0) {
                        byte[] buffer = new byte[size];
                        dis.readFully(buffer);
                        ByteArrayInputStream byteIn = new ByteArrayInputStream(buffer);
                        DataInputStream objIn = new DataInputStream(byteIn);
                        this.items[index] = null;
                        this.items[index] = new SceneObject();
                        this.items[index].read(objIn);
                        objIn.close();
                        byteIn.close();
                    }
                }
            }
        }
    }

    @Override
    public final void write(DataOutputStream dos) throws IOException {
        dos.writeByte(this.presence);
        if ((this.presence & 1) != 0) {
            dos.writeByte(this.mode);
        }
        if ((this.presence & 2) != 0) {
            // A null array gives count 0 and null elements give zero-length frames, matching read.
            int limit = this.items == null ? 0 : this.items.length;
            dos.writeShort(limit);
            for (int i = 0; i < limit; i++) {
                if (this.items[i] == null) {
                    dos.writeShort(0);
                } else {
                    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                    DataOutputStream objOut = new DataOutputStream(byteOut);
                    this.items[i].write(objOut);
                    byte[] buf = byteOut.toByteArray();
                    objOut.close();
                    byteOut.close();
                    dos.writeShort(buf.length);
                    dos.write(buf);
                }
            }
        }
    }

    /**
     * Stores the caller's array reference as is; bit 2 is not set here.
     */
    public final void setItems(SceneObject[] sceneObjectArr) {
        this.items = sceneObjectArr;
    }

    public final void enableAll() {
        this.presence = (byte) (this.presence | 3);
    }
}
