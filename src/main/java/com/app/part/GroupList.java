/*
 * Carries an optional list of ItemGroup objects gated by bit 1 of an 8-bit presence mask. Each
 * element is framed as an unsigned 16-bit byte length followed by that element's own encoding. It
 * is read back through a private stream, so a group cannot consume bytes past its frame. A frame
 * of length 0 stands for a null element, and a count of 0 leaves the array null.
 */
package com.app.part;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GroupList implements PacketBody {
    private ItemGroup[] groups;
    private byte presence = 0;

    @Override
    public final void read(DataInputStream dis) throws IOException {
        this.presence = dis.readByte();
        if ((this.presence & 1) != 0) {
            // Cleared first so that an empty list reads as null instead of keeping the old array.
            this.groups = null;
            int limit = dis.readUnsignedShort();
            if (limit > 0) {
                this.groups = new ItemGroup[limit];
                for (int index = 0; index < limit; index++) {
                    int size = dis.readUnsignedShort();
                    // A zero-length frame leaves the slot null; for example, count 2 with frame
                    // lengths 0 and 5 gives [null, group].
                    if (size > 0) {
                        byte[] buffer = new byte[size];
                        dis.readFully(buffer);
                        ByteArrayInputStream byteIn = new ByteArrayInputStream(buffer);
                        DataInputStream objIn = new DataInputStream(byteIn);
                        this.groups[index] = null;
                        this.groups[index] = new ItemGroup();
                        this.groups[index].read(objIn);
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
            int limit = this.groups == null ? 0 : this.groups.length;
            dos.writeShort(limit);
            for (int i = 0; i < limit; i++) {
                // Null elements become zero-length frames, matching how read leaves them null.
                if (this.groups[i] == null) {
                    dos.writeShort(0);
                } else {
                    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                    DataOutputStream objOut = new DataOutputStream(byteOut);
                    this.groups[i].write(objOut);
                    byte[] buf = byteOut.toByteArray();
                    objOut.close();
                    byteOut.close();
                    dos.writeShort(buf.length);
                    dos.write(buf);
                }
            }
        }
    }

    public final ItemGroup[] getGroups() {
        return this.groups;
    }
}
