/*
 * Holds one packet body whose fields are all optional, with a leading flags byte saying which of
 * them are on the wire. read and write use one fixed order (flags, type, payload, offset, length,
 * level, timeout) and test bits 1, 2, 4, 8, 16 and 32 in turn, so the two methods must change
 * together. The payload is nested as a length-prefixed block. Setters only store values, and flags
 * change only through read and enableTypeAndPayload, so a set field is written only if its bit is
 * already on.
 */
package com.a.model;

import app.io.PacketBody;
import com.data.records.ExtendedSparseRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Packet implements PacketBody {
   // each bit marks one field as present in the serialized form
   private byte flags = 0;
   private byte type;
   private ExtendedSparseRecord payload;
   private int offset;
   private int length;
   private byte level;
   private int timeout;

   public final void setType(byte type) {
      this.type = type;
   }

   public final void setOffset(int offset) {
      this.offset = offset;
   }

   public final void setPayload(ExtendedSparseRecord payload) {
      this.payload = payload;
   }

   @Override
   public final void read(DataInputStream in) throws IOException {
      // The flags byte comes first and decides every later read. For example, flags 5 (bits 1 and
      // 4) means a type byte then a four-byte offset, six bytes in all with the flags.
      this.flags = in.readByte();
      if((this.flags & 1) != 0) {
         this.type = in.readByte();
      }

      if((this.flags & 2) != 0) {
         int size;
         // The payload is a two-byte unsigned length followed by that many bytes. A length of 0
         // reads nothing and leaves payload as it was, which is null on a fresh instance.
         if((size = in.readUnsignedShort()) > 0) {
            byte[] bytes = new byte[size];
            in.readFully(bytes);
            ByteArrayInputStream byteIn;
            // Reading the payload from its own copy of exactly size bytes keeps the nested read
            // inside its block, so the outer stream sits at the next field afterwards.
            DataInputStream dataIn = new DataInputStream(byteIn = new ByteArrayInputStream(bytes));
            this.payload = null;
            this.payload = new ExtendedSparseRecord();
            this.payload.read(dataIn);
            dataIn.close();
            byteIn.close();
         }
      }

      if((this.flags & 4) != 0) {
         this.offset = in.readInt();
      }

      if((this.flags & 8) != 0) {
         this.length = in.readInt();
      }

      if((this.flags & 16) != 0) {
         this.level = in.readByte();
      }

      if((this.flags & 32) != 0) {
         this.timeout = in.readInt();
      }

   }

   @Override
   public final void write(DataOutputStream out) throws IOException {
      out.writeByte(this.flags);
      if((this.flags & 1) != 0) {
         out.writeByte(this.type);
      }

      if((this.flags & 2) != 0) {
         // A null payload is written as length 0, which read turns back into no payload.
         if(this.payload == null) {
            out.writeShort(0);
         } else {
            DataOutputStream dataOut;
            ByteArrayOutputStream byteOut;
            // The payload is written to a buffer first because its byte count must come before it.
            // writeShort keeps only the low 16 bits, so the length field holds 0 to 65535.
            dataOut = new DataOutputStream(byteOut = new ByteArrayOutputStream());
            this.payload.write(dataOut);
            byte[] bytes = byteOut.toByteArray();
            dataOut.close();
            byteOut.close();
            out.writeShort(bytes.length);
            out.write(bytes);
         }
      }

      if((this.flags & 4) != 0) {
         out.writeInt(this.offset);
      }

      if((this.flags & 8) != 0) {
         out.writeInt(this.length);
      }

      if((this.flags & 16) != 0) {
         out.writeByte(this.level);
      }

      if((this.flags & 32) != 0) {
         out.writeInt(this.timeout);
      }

   }

   public final boolean hasType() {
      return (this.flags & 1) != 0;
   }

   public final byte getType() {
      return this.type;
   }

   public final void setLevel(byte level) {
      this.level = level;
   }

   public final void setLength(int length) {
      this.length = length;
   }

   public final boolean hasPayload() {
      return (this.flags & 2) != 0;
   }

   public final ExtendedSparseRecord getPayload() {
      return this.payload;
   }

   public final boolean hasOffset() {
      return (this.flags & 4) != 0;
   }

   public final int getOffset() {
      return this.offset;
   }

   public final boolean hasLength() {
      return (this.flags & 8) != 0;
   }

   public final int getLength() {
      return this.length;
   }

   public final boolean hasLevel() {
      return (this.flags & 16) != 0;
   }

   public final byte getLevel() {
      return this.level;
   }

   public final int getTimeout() {
      return this.timeout;
   }

   /**
    * Sets bits 1 and 2 (3 = 1 | 2) so that later writes include type and payload, and keeps any
    * other bits already set.
    */
   public final void enableTypeAndPayload() {
      this.flags = (byte)(this.flags | 3);
   }
}
