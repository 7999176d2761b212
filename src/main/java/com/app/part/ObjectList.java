/*
 * Serializes a list of scene objects behind a one-byte mask in which only bit 0 is used, marking
 * the list as present. The list is a 16-bit count followed by one entry per object, each a 16-bit
 * byte length and then the object's own encoding. read rebuilds each object from a sub-stream
 * bounded by its length, so a SceneObject that reads fewer bytes cannot shift later entries.
 */
package com.app.part;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ObjectList implements PacketBody {
    private SceneObject[] objects;

    // Bit mask of the fields that are serialized
    private byte flags = 0;

    @Override
    public final void read(final DataInputStream in) throws IOException {
        ByteArrayInputStream bais;
        DataInputStream dis;
        byte[] rawTotal;
        int numRespones;

        this.flags = in.readByte();

        if ((this.flags & (1 << 0)) != 0) {
            // Cleared before the count is read so an empty list comes back as null rather than as
            // an earlier array.
            this.objects = null;

            numRespones = in.readUnsignedShort();
            if (numRespones > 0) {
                this.objects = new SceneObject[numRespones];

                for (int i = 0; i < numRespones; i++) {
                    rawTotal = new byte[in.readUnsignedShort()];

                    // A length of 0 marks a null entry, which write produces for null slots.
                    if (rawTotal.length > 0) {
                        in.readFully(rawTotal);
                        bais = new ByteArrayInputStream(rawTotal);
                        dis = new DataInputStream(bais);

                        this.objects[i] = null;
                        this.objects[i] = new SceneObject();

                        this.objects[i].read(dis);

                        dis.close();
                        bais.close();
                    }
                }
            }
        }

        return;
    }

    @Override
    public final void write(final DataOutputStream out) throws IOException {
        ByteArrayOutputStream baos;
        DataOutputStream dos;
        byte[] rawTotal;
        int numRespones;

        out.writeByte(this.flags);

        if ((this.flags & (1 << 0)) != 0) {
            // For example, two objects encoding to 6 and 9 bytes give 1 mask byte, 2 count bytes
            // and 2+6+2+9, so 22 bytes in all.
            numRespones = (this.objects == null) ? 0 : this.objects.length;
            out.writeShort(numRespones);

            for (int i = 0; i < numRespones; i++) {
                if (this.objects[i] == null) {
                    out.writeShort(0);
                } else {
                    baos = new ByteArrayOutputStream();
                    dos = new DataOutputStream(baos);

                    this.objects[i].write(dos);

                    rawTotal = baos.toByteArray();

                    dos.close();
                    baos.close();

                    out.writeShort(rawTotal.length);

                    out.write(rawTotal);
                }
            }
        }

        return;
    }

    public final boolean hasObjects() {
        return ((this.flags & (1 << 0)) != 0);
    }

    public final SceneObject[] getObjects() {
        return this.objects;
    }
}
