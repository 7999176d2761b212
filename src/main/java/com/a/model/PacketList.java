/*
 * Serializes an optional version byte and an optional list of Packet entries, gated by bits 1 and
 * 2 of a leading flags byte. read and write share one order: flags, version, entry count, then
 * each entry as a two-byte length and its bytes. Each Packet does its own flag-driven encoding
 * inside its block. Flags are set only by read, so a fresh instance writes a single zero byte.
 */
package com.a.model;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PacketList implements PacketBody {
   // each bit marks one field as present in the serialized form
   private byte flags = 0;
   private byte version;
   private Packet[] entries;

   public final byte getVersion() {
      return this.version;
   }

   @Override
   public final void read(DataInputStream in) throws IOException {
      this.flags = in.readByte();
      if((this.flags & 1) != 0) {
         this.version = in.readByte();
      }

      if((this.flags & 2) != 0) {
         // Entries are cleared first, so a count of 0 gives null rather than an empty array or the
         // old list.
         this.entries = null;
         int count;
         if((count = in.readUnsignedShort()) > 0) {
            this.entries = new Packet[count];

            for(int i = 0; i < count; ++i) {
               int size;
               // A zero length leaves that slot null, which matches how write encodes a null
               // entry. For example, lengths 7, 0, 5 give a three-slot array with the middle slot
               // null.
               if((size = in.readUnsignedShort()) > 0) {
                  byte[] bytes = new byte[size];
                  in.readFully(bytes);
                  ByteArrayInputStream byteIn;
                  DataInputStream dataIn = new DataInputStream(byteIn = new ByteArrayInputStream(bytes));
                  this.entries[i] = null;
                  this.entries[i] = new Packet();
                  this.entries[i].read(dataIn);
                  dataIn.close();
                  byteIn.close();
               }
            }
         }
      }

   }

   @Override
   public final void write(DataOutputStream out) throws IOException {
      out.writeByte(this.flags);
      if((this.flags & 1) != 0) {
         out.writeByte(this.version);
      }

      if((this.flags & 2) != 0) {
         int count;
         if(this.entries == null) {
            count = 0;
         } else {
            count = this.entries.length;
         }

         // The count and each length are unsigned 16-bit, so at most 65535 entries of up to 65535
         // bytes each can round-trip.
         out.writeShort(count);

         for(int i = 0; i < count; ++i) {
            if(this.entries[i] == null) {
               out.writeShort(0);
            } else {
               DataOutputStream dataOut;
               ByteArrayOutputStream byteOut;
               dataOut = new DataOutputStream(byteOut = new ByteArrayOutputStream());
               this.entries[i].write(dataOut);
               byte[] bytes = byteOut.toByteArray();
               dataOut.close();
               byteOut.close();
               out.writeShort(bytes.length);
               out.write(bytes);
            }
         }
      }

   }

   public final Packet[] getEntries() {
      return this.entries;
   }
}
