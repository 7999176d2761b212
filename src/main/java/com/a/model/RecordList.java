/*
 * Reads and writes a body with one optional list of RecordInfo bodies, present when bit 1 of a
 * leading mask byte is set. Each element is written into its own buffer so its byte count can
 * precede it, and read hands each element exactly that many bytes, which keeps RecordInfo's
 * variable-size layout from disturbing the outer stream.
 */
package com.a.model;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class RecordList implements PacketBody {

    private RecordInfo[] records;

    // Bit mask of the fields that are present in the stream.
    private byte presence = 0;

    @Override
    public final void read(DataInputStream in) throws IOException {
        this.presence = in.readByte();
        if ((this.presence & 1) != 0) {
            this.records = null;
            // A count of zero leaves records null, and a zero byte count leaves that slot null,
            // mirroring how write encodes nulls.
            int length = in.readUnsignedShort();
            if (length > 0) {
                this.records = new RecordInfo[length];
                for (int i = 0, records = length; i < records; i++) {
                    int size = in.readUnsignedShort();
                    if (size > 0) {
                        byte[] bytes = new byte[size];
                        in.readFully(bytes);
                        ByteArrayInputStream entryIn = new ByteArrayInputStream(
                                bytes);
                        DataInputStream li = new DataInputStream(entryIn);
                        this.records[i] = null;
                        this.records[i] = new RecordInfo();
                        this.records[i].read(li);
                        li.close();
                        entryIn.close();
                    }
                }
            }
        }
    }

    @Override
    public final void write(DataOutputStream out) throws IOException {
        out.writeByte(this.presence);
        if ((this.presence & 1) != 0) {
            int length = 0;
            // Example: records of length 2 with records[1] null writes count 0x0002, then element
            // 0's byte count and bytes, then 0x0000 for the null slot.
            length = (this.records == null) ? 0 : this.records.length;
            out.writeShort(length);
            for (int i = 0, len = length; i < len; i++) {
                if (this.records[i] == null) {
                    out.writeShort(0);
                } else {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream lo = new DataOutputStream(baos);
                    this.records[i].write(lo);
                    byte[] bytes = baos.toByteArray();
                    lo.close();
                    baos.close();
                    out.writeShort(bytes.length);
                    out.write(bytes);
                }
            }
        }
    }

    public final RecordInfo[] getRecords() {
        return this.records;
    }
}
