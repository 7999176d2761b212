/*
 * Holds two optional lists: Placement rules under bit 1 and Metadata groups under bit 2 of a
 * leading flags byte. Both lists use the same framing, a two-byte unsigned count followed by each
 * element as a two-byte length and that many bytes, which the element decodes from a private
 * buffer. read and write process rules before groups, so that order must stay matched in both.
 * MapInfo nests a MapSection as its length-prefixed header.
 */
package com.app.map2;

import app.io.PacketBody;
import com.app.map.Placement;
import com.app.protocol.Metadata;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class MapSection implements PacketBody {
   // each bit marks one field as present in the serialized form
   private byte flags = 0;
   private Placement[] rules;
   private Metadata[] groups;

   @Override
   public final void read(DataInputStream in) throws IOException {
      this.flags = in.readByte();
      if((this.flags & 1) != 0) {
         // Rules are reset before the count is read, so a count of 0 gives null instead of keeping
         // an earlier array.
         this.rules = null;
         int count;
         if((count = in.readUnsignedShort()) > 0) {
            this.rules = new Placement[count];

            for(int i = 0; i < count; ++i) {
               int size;
               // A zero length leaves the slot null, the same form write uses for a null element.
               if((size = in.readUnsignedShort()) > 0) {
                  byte[] bytes = new byte[size];
                  in.readFully(bytes);
                  ByteArrayInputStream byteIn;
                  // The separate stream holds exactly size bytes, so a Placement that reads fewer
                  // bytes still leaves the outer stream at the next element, and none can read
                  // into the groups.
                  DataInputStream dataIn = new DataInputStream(byteIn = new ByteArrayInputStream(bytes));
                  this.rules[i] = null;
                  this.rules[i] = new Placement();
                  this.rules[i].read(dataIn);
                  dataIn.close();
                  byteIn.close();
               }
            }
         }
      }

      if((this.flags & 2) != 0) {
         this.groups = null;
         int count;
         if((count = in.readUnsignedShort()) > 0) {
            this.groups = new Metadata[count];

            for(int i = 0; i < count; ++i) {
               int size;
               if((size = in.readUnsignedShort()) > 0) {
                  byte[] bytes = new byte[size];
                  in.readFully(bytes);
                  ByteArrayInputStream byteIn;
                  DataInputStream dataIn = new DataInputStream(byteIn = new ByteArrayInputStream(bytes));
                  this.groups[i] = null;
                  this.groups[i] = new Metadata();
                  this.groups[i].read(dataIn);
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
      // count is shared by both lists and recomputed before each use.
      int count;
      if((this.flags & 1) != 0) {
         if(this.rules == null) {
            count = 0;
         } else {
            count = this.rules.length;
         }

         // writeShort keeps only the low 16 bits of the count, so the wire holds 0 to 65535
         // elements.
         out.writeShort(count);

         for(int i = 0; i < count; ++i) {
            if(this.rules[i] == null) {
               out.writeShort(0);
            } else {
               DataOutputStream dataOut;
               ByteArrayOutputStream byteOut;
               dataOut = new DataOutputStream(byteOut = new ByteArrayOutputStream());
               this.rules[i].write(dataOut);
               byte[] bytes = byteOut.toByteArray();
               dataOut.close();
               byteOut.close();
               out.writeShort(bytes.length);
               out.write(bytes);
            }
         }
      }

      if((this.flags & 2) != 0) {
         // Groups follow rules in the same way. For example, flags 3 with one 4-byte rule and no
         // groups writes 03, 00 01, 00 04, the four rule bytes, then 00 00.
         if(this.groups == null) {
            count = 0;
         } else {
            count = this.groups.length;
         }

         out.writeShort(count);

         for(int i = 0; i < count; ++i) {
            if(this.groups[i] == null) {
               out.writeShort(0);
            } else {
               DataOutputStream dataOut;
               ByteArrayOutputStream byteOut;
               dataOut = new DataOutputStream(byteOut = new ByteArrayOutputStream());
               this.groups[i].write(dataOut);
               byte[] bytes = byteOut.toByteArray();
               dataOut.close();
               byteOut.close();
               out.writeShort(bytes.length);
               out.write(bytes);
            }
         }
      }

   }

   public final Placement[] getRules() {
      return this.rules;
   }

   public final Metadata[] getGroups() {
      return this.groups;
   }
}
