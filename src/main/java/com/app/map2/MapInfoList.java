/*
 * Wraps an optional list of MapInfo records behind bit 1 of a leading flags byte. write emits a
 * two-byte count, then each record's own encoded bytes, each prefixed by a two-byte length. read
 * mirrors this and gives each MapInfo a buffer of exactly that length, so its mask-driven decoding
 * stays inside its own record.
 */
package com.app.map2;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class MapInfoList implements PacketBody {
   // each bit marks one field as present in the serialized form
   private byte flags = 0;
   private MapInfo[] metadata;

   @Override
   public final void read(DataInputStream in) throws IOException {
      this.flags = in.readByte();
      if((this.flags & 1) != 0) {
         // A count of 0 leaves metadata null, and a zero length leaves that slot null, so null
         // lists and null records both round-trip.
         this.metadata = null;
         int count;
         if((count = in.readUnsignedShort()) > 0) {
            this.metadata = new MapInfo[count];

            for(int i = 0; i < count; ++i) {
               int size;
               if((size = in.readUnsignedShort()) > 0) {
                  byte[] bytes = new byte[size];
                  in.readFully(bytes);
                  ByteArrayInputStream byteIn;
                  DataInputStream dataIn = new DataInputStream(byteIn = new ByteArrayInputStream(bytes));
                  this.metadata[i] = null;
                  this.metadata[i] = new MapInfo();
                  this.metadata[i].read(dataIn);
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
         int count;
         if(this.metadata == null) {
            count = 0;
         } else {
            count = this.metadata.length;
         }

         out.writeShort(count);

         for(int i = 0; i < count; ++i) {
            if(this.metadata[i] == null) {
               out.writeShort(0);
            } else {
               DataOutputStream dataOut;
               ByteArrayOutputStream byteOut;
               // Each record is written to a buffer first because its length goes before it. For
               // example, a MapInfo with only revision set is 2 + 4 = 6 bytes, framed as 00 06
               // followed by those six bytes.
               dataOut = new DataOutputStream(byteOut = new ByteArrayOutputStream());
               this.metadata[i].write(dataOut);
               byte[] bytes = byteOut.toByteArray();
               dataOut.close();
               byteOut.close();
               out.writeShort(bytes.length);
               out.write(bytes);
            }
         }
      }

   }

   public final MapInfo[] getMetadata() {
      return this.metadata;
   }
}
