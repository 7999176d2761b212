/*
 * Holds two arrays of UserProfile, primary under presence bit 1 and secondary under bit 2,
 * serialized in that order behind a one-byte mask. Each array is an unsigned-short count followed
 * by one length-prefixed blob per profile. Each blob carries the profile's own presence byte and
 * fields, so the outer length lets read cut out exactly one profile's bytes before parsing them.
 * The class has no setters and changes the mask only in read, so a write reproduces the shape of
 * the last read.
 */
package com.app.profile;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ProfileBundle implements PacketBody {
    private UserProfile[] secondary;
    private UserProfile[] primary;
    // Bit mask of the fields present in the serialized form.
    private byte presence = 0;

    @Override
    public final void read(DataInputStream reader) throws IOException {
        // Replacing the mask on read means any array whose bit is clear keeps its previous
        // contents.
        this.presence = reader.readByte();
        if ((this.presence & 1) != 0) {
            // Reset before the count is read, so a count of zero leaves primary null.
            this.primary = null;
            int count = reader.readUnsignedShort();
            if (count > 0) {
                this.primary = new UserProfile[count];

                for(int i = 0; i < count; ++i) {
                    int length = reader.readUnsignedShort();
                    // A length of zero marks a null profile slot, the same encoding write uses.
                    if (length > 0) {
                        byte[] data = new byte[length];
                        reader.readFully(data);
                        ByteArrayInputStream binStream = new ByteArrayInputStream(data);
                        DataInputStream dataStream = new DataInputStream(binStream);
                        this.primary[i] = null;
                        this.primary[i] = new UserProfile();
                        this.primary[i].read(dataStream);
                        dataStream.close();
                        binStream.close();
                    }
                }
            }
        }

        if ((this.presence & 2) != 0) {
            // Secondary uses the same layout and rules as primary.
            this.secondary = null;
            int count = reader.readUnsignedShort();
            if (count > 0) {
                this.secondary = new UserProfile[count];

                for(int i = 0; i < count; ++i) {
                    int length = reader.readUnsignedShort();
                    if (length > 0) {
                        byte[] data = new byte[length];
                        reader.readFully(data);
                        ByteArrayInputStream binStream = new ByteArrayInputStream(data);
                        DataInputStream dataStream = new DataInputStream(binStream);
                        this.secondary[i] = null;
                        this.secondary[i] = new UserProfile();
                        this.secondary[i].read(dataStream);
                        dataStream.close();
                        binStream.close();
                    }
                }
            }
        }

    }

    @Override
    public final void write(DataOutputStream writer) throws IOException {
        writer.writeByte(this.presence);
        int count;
        if ((this.presence & 1) != 0) {
            // A null array goes out as count zero and a null element as length zero, and both read
            // back as null.
            count = this.primary == null ? 0 : this.primary.length;
            writer.writeShort(count);

            for(int i = 0; i < count; ++i) {
                if (this.primary[i] == null) {
                    writer.writeShort(0);
                } else {
                    // Buffering the profile first yields its byte length for the prefix.
                    ByteArrayOutputStream binStream = new ByteArrayOutputStream();
                    DataOutputStream dataStream = new DataOutputStream(binStream);
                    this.primary[i].write(dataStream);
                    byte[] data = binStream.toByteArray();
                    dataStream.close();
                    binStream.close();
                    writer.writeShort(data.length);
                    writer.write(data);
                }
            }
        }

        if ((this.presence & 2) != 0) {
            // Same encoding as primary, applied to the secondary array.
            count = this.secondary == null ? 0 : this.secondary.length;
            writer.writeShort(count);

            for(int i = 0; i < count; ++i) {
                if (this.secondary[i] == null) {
                    writer.writeShort(0);
                } else {
                    ByteArrayOutputStream binStream = new ByteArrayOutputStream();
                    DataOutputStream dataStream = new DataOutputStream(binStream);
                    this.secondary[i].write(dataStream);
                    byte[] data = binStream.toByteArray();
                    dataStream.close();
                    binStream.close();
                    writer.writeShort(data.length);
                    writer.write(data);
                }
            }
        }

    }

    public final UserProfile[] getPrimary() {
        return this.primary;
    }

    public final UserProfile[] getSecondary() {
        return this.secondary;
    }
}
