/*
 * Serializes a number, a name and a list of NestedRecord entries, each optional and gated by bits
 * 1, 2 and 4 of a leading flags byte. read and write follow that same order. The name uses the
 * modified UTF-8 form of writeUTF and readUTF. Each entry is a two-byte length followed by that
 * many bytes, which the entry decodes on its own. Only read sets flags, so a fresh instance writes
 * one zero byte.
 */
package com.app.map2;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class MapEntity implements PacketBody {
   // each bit marks one field as present in the serialized form
   private byte flags = 0;
   private int number;
   private String name;
   private NestedRecord[] entries;

   public final int getNumber() {
      return this.number;
   }

   @Override
   public final void read(DataInputStream in) throws IOException {
      this.flags = in.readByte();
      if((this.flags & 1) != 0) {
         this.number = in.readInt();
      }

      if((this.flags & 2) != 0) {
         this.name = in.readUTF();
      }

      if((this.flags & 4) != 0) {
         // The list is reset first, so a count of 0 reads back as null, and a zero entry length
         // leaves that slot null.
         this.entries = null;
         int count;
         if((count = in.readUnsignedShort()) > 0) {
            this.entries = new NestedRecord[count];

            for(int i = 0; i < count; ++i) {
               int size;
               if((size = in.readUnsignedShort()) > 0) {
                  byte[] bytes = new byte[size];
                  in.readFully(bytes);
                  ByteArrayInputStream byteIn;
                  // Each entry reads from its own buffer of exactly size bytes, so it cannot run
                  // into the next entry, and the outer stream always moves on by the full length.
                  DataInputStream dataIn = new DataInputStream(byteIn = new ByteArrayInputStream(bytes));
                  this.entries[i] = null;
                  this.entries[i] = new NestedRecord();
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
         out.writeInt(this.number);
      }

      if((this.flags & 2) != 0) {
         // A null name goes out as the empty string, so it reads back as "" rather than null.
         out.writeUTF(this.name == null?"":this.name);
      }

      if((this.flags & 4) != 0) {
         int count;
         if(this.entries == null) {
            count = 0;
         } else {
            count = this.entries.length;
         }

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

   public final NestedRecord[] getEntries() {
      return this.entries;
   }
}
