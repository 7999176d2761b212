/*
 * Reads and writes a flag byte followed, when bit 0x01 is set, by a 16-bit count of GroupRecord
 * entries, each carried as a 16-bit length and that many bytes. write emits exactly what read
 * consumes, so a written body parses back to the same flag and the same non-null entries.
 */
package com.app.model2;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GroupList implements PacketBody {
    // Bit flags telling which of the fields below are present on the wire.
    private byte presenceMask = 0;

    private GroupRecord[] groups;

    @Override
    public final void read(DataInputStream stream) throws IOException {
        this.presenceMask = stream.readByte();

        // With bit 0x01 clear nothing more is read, and groups keeps its earlier value.
        if ((this.presenceMask & 0x01) != 0) {
            this.groups = null;
            int size = stream.readUnsignedShort();

            // A count of 0 leaves groups null, so an empty array and a null array read back alike.
            if (size > 0) {
                this.groups = new GroupRecord[size];

                for (int i = 0; i < size; i++) {
                    int dataSize = stream.readUnsignedShort();

                    if (dataSize > 0) {
                        byte[] data = new byte[dataSize];
                        stream.readFully(data);

                        // Each entry parses from a copy of exactly dataSize bytes, so it cannot
                        // consume the next entry's bytes.
                        ByteArrayInputStream bis = new ByteArrayInputStream(data);
                        DataInputStream dis = new DataInputStream(bis);

                        this.groups[i] = null;
                        this.groups[i] = new GroupRecord();
                        this.groups[i].read(dis);

                        dis.close();
                        bis.close();
                    }
                }
            }
        }
    }

    @Override
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeByte(this.presenceMask);

        if ((this.presenceMask & 0x01) != 0) {
            int size = this.groups == null ? 0 : this.groups.length;
            stream.writeShort(size);

            for (int i = 0; i < size; i++) {
                if (this.groups[i] == null) {
                    stream.writeShort(0x0000);
                } else {
                    // The entry is buffered first because its length must come before it; one
                    // 3-byte entry makes the whole body 1+2+2+3 = 8 bytes.
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(bos);
                    this.groups[i].write(dos);

                    byte[] data = bos.toByteArray();

                    dos.close();
                    bos.close();

                    stream.writeShort(data.length);
                    stream.write(data);
                }
            }
        }
    }

    public final GroupRecord[] getGroups() {
        return this.groups;
    }
}
