/*
 * Decodes and encodes a message of seven optional fields whose presence comes from a flags byte,
 * from bit 0 for the code up to bit 6 for the priority. Scalars are written inline. The header,
 * each part and each attachment are nested bodies framed by an unsigned 16-bit length, and the two
 * arrays are preceded by an unsigned 16-bit count. Flags are set only by read, so the has methods
 * and write both follow the fields seen in the last input, while setters change values without
 * changing which fields are written.
 */
package com.app.message;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Message implements PacketBody {
    // Presence bits: one per field, in declaration order.
    private byte flags = 0;
    private short code;
    private int timestamp;
    private PayloadItem[] parts;
    private Header header;
    private Attachment[] attachments;
    private boolean urgent;
    private short priority;

    public final void setTimestamp(final int timestamp) {
        this.timestamp = timestamp;
    }

    public final void setHeader(final Header header) {
        this.header = header;
    }

    @Override
    public final void read(final DataInputStream stream) throws IOException {
        // Every later branch depends on this byte, so it must be read first.
        flags = stream.readByte();

        if ((flags & 1) != 0) {
            code = stream.readShort();
        }

        if ((flags & 2) != 0) {
            timestamp = stream.readInt();
        }

        if ((flags & 4) != 0) {
            // Cleared before the count is read so that a zero count leaves the field null rather
            // than holding an array from earlier.
            parts = null;
            int parts_count = stream.readUnsignedShort();
            // The count ranges from 0 to 65535, and an entry with length zero stays null in the
            // new array; for example, count 2 with lengths 5 and 0 yields a two-slot array holding
            // one PayloadItem and a null.
            if (parts_count > 0) {
                parts = new PayloadItem[parts_count];
                for (int i = 0; i < parts_count; ++i) {
                    int length = stream.readUnsignedShort();
                    if (length > 0) {
                        byte[] data = new byte[length];

                        // Reading the framed bytes in full before parsing keeps the outer position
                        // correct even if the item's read stops early.
                        stream.readFully(data);

                        ByteArrayInputStream bytein = new ByteArrayInputStream(data);
                        DataInputStream datain = new DataInputStream(bytein);
                        parts[i] = null;
                        parts[i] = new PayloadItem();
                        parts[i].read(datain);

                        datain.close();
                        bytein.close();
                    }
                }
            }
        }

        if ((flags & 8) != 0) {
            int length = stream.readUnsignedShort();
            // A zero length means no header was sent, so no Header is built.
            if (length > 0) {
                byte[] data = new byte[length];

                stream.readFully(data);

                ByteArrayInputStream bytein = new ByteArrayInputStream(data);
                DataInputStream datain = new DataInputStream(bytein);
                header = null;
                header = new Header();
                header.read(datain);

                datain.close();
                bytein.close();
            }
        }

        if ((flags & 16) != 0) {
            // Uses the same count-and-frame layout as parts, with each slot decoded as an
            // Attachment, which in turn frames its own records.
            attachments = null;
            int attachments_count = stream.readUnsignedShort();
            if (attachments_count > 0) {
                attachments = new Attachment[attachments_count];
                for (int i = 0; i < attachments_count; ++i) {
                    int length = stream.readUnsignedShort();
                    if (length > 0) {
                        byte[] data = new byte[length];

                        stream.readFully(data);

                        ByteArrayInputStream bytein = new ByteArrayInputStream(data);
                        DataInputStream datain = new DataInputStream(bytein);
                        attachments[i] = null;
                        attachments[i] = new Attachment();
                        attachments[i].read(datain);

                        datain.close();
                        bytein.close();
                    }
                }
            }
        }

        if ((flags & 32) != 0) {
            urgent = stream.readBoolean();
        }

        if ((flags & 64) != 0) {
            priority = stream.readShort();
        }
    }

    @Override
    public final void write(final DataOutputStream stream) throws IOException {
        stream.writeByte(flags);
        if ((flags & 1) != 0) {
            stream.writeShort(code);
        }

        if ((flags & 2) != 0) {
            stream.writeInt(timestamp);
        }

        if ((flags & 4) != 0) {
            // A null array is written as count zero, which read turns back into null.
            int parts_count = parts == null ? 0 : parts.length;
            stream.writeShort(parts_count);
            for (int i = 0; i < parts_count; ++i) {
                // Null slots go out as length zero so the count still matches the number of
                // frames, and read restores them as null.
                if (parts[i] == null) {
                    stream.writeShort(0);
                } else {
                    // The item is written to a buffer first because its byte length has to be
                    // written before the bytes themselves.
                    ByteArrayOutputStream byteout = new ByteArrayOutputStream();
                    DataOutputStream dataout = new DataOutputStream(byteout);

                    parts[i].write(dataout);
                    byte[] bytes = byteout.toByteArray();

                    dataout.close();
                    byteout.close();

                    stream.writeShort(bytes.length);
                    stream.write(bytes);
                }
            }
        }

        if ((flags & 8) != 0) {
            // A null header under a set bit is encoded as length zero.
            if (header == null) {
                stream.writeShort(0);
            } else {
                ByteArrayOutputStream byteout = new ByteArrayOutputStream();
                DataOutputStream dataout = new DataOutputStream(byteout);

                header.write(dataout);
                byte[] bytes = byteout.toByteArray();

                dataout.close();
                byteout.close();

                stream.writeShort(bytes.length);
                stream.write(bytes);
            }
        }

        if ((flags & 16) != 0) {
            int attachments_count = attachments == null ? 0 : attachments.length;
            stream.writeShort(attachments_count);
            for (int i = 0; i < attachments_count; ++i) {
                if (attachments[i] == null) {
                    stream.writeShort(0);
                } else {
                    ByteArrayOutputStream byteout = new ByteArrayOutputStream();
                    DataOutputStream dataout = new DataOutputStream(byteout);

                    attachments[i].write(dataout);
                    byte[] bytes = byteout.toByteArray();

                    dataout.close();
                    byteout.close();

                    stream.writeShort(bytes.length);
                    stream.write(bytes);
                }
            }
        }

        // The boolean takes one byte on the wire.
        if ((flags & 32) != 0) {
            stream.writeBoolean(urgent);
        }

        if ((flags & 64) != 0) {
            stream.writeShort(priority);
        }
    }

    public final void setCode(final short code) {
        this.code = code;
    }

    public final void setUrgent(final boolean urgent) {
        this.urgent = urgent;
    }

    /**
     * The has methods test the same bits that read and write use, so they tell whether the field
     * was in the last decoded input, not whether it holds a nonzero value.
     */
    public final boolean hasCode() {
        return (flags & 1) != 0;
    }

    public final short getCode() {
        return code;
    }

    public final void setPriority(final short priority) {
        this.priority = priority;
    }

    public final boolean hasTimestamp() {
        return (flags & 2) != 0;
    }

    public final int getTimestamp() {
        return timestamp;
    }

    public final boolean hasParts() {
        return (flags & 4) != 0;
    }

    /**
     * Returns the array itself, so changes made through it show up in the next write.
     */
    public final PayloadItem[] getParts() {
        return parts;
    }

    public final boolean hasHeader() {
        return (flags & 8) != 0;
    }

    public final Header getHeader() {
        return header;
    }

    public final boolean hasAttachments() {
        return (flags & 16) != 0;
    }

    public final Attachment[] getAttachments() {
        return attachments;
    }

    public final boolean hasUrgent() {
        return (flags & 32) != 0;
    }

    public final boolean isUrgent() {
        return urgent;
    }

    public final boolean hasPriority() {
        return (flags & 64) != 0;
    }

    public final short getPriority() {
        return priority;
    }
}
