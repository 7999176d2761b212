/*
 * Encodes a tile as a mode value plus four optional arrays, each gated by one bit of a leading
 * flags byte: mode (1), codes (2), data (4), extras (8) and items (16). Primitive arrays are a
 * two-byte count followed by the raw elements. ResourceHeader items add a two-byte length before
 * each element, so each one decodes from its own bounded buffer. read and write visit the bits in
 * that order and must stay in step. Flags are set only by read, so a fresh instance writes a
 * single zero byte.
 */
package com.app.tile;

import app.io.PacketBody;
import com.app.resource.ResourceHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class TileData implements PacketBody {
   // each bit marks one field as present in the serialized form
   private byte flags = 0;
   private short mode;
   private short[] codes;
   private byte[] data;
   private short[] extras;
   private ResourceHeader[] items;

   public final short getMode() {
      return this.mode;
   }

   @Override
   public final void read(DataInputStream in) throws IOException {
      this.flags = in.readByte();
      // count is reused by every array and reassigned before each use.
      int count;
      if((this.flags & 1) != 0) {
         this.mode = in.readShort();
      }

      if((this.flags & 2) != 0) {
         // Each array is cleared before its count is read, so a count of 0 gives null rather than
         // an empty array or stale data.
         this.codes = null;
         if((count = in.readUnsignedShort()) > 0) {
            this.codes = new short[count];

            for(int i = 0; i < count; ++i) {
               // Elements carry no length of their own, so codes takes exactly 2 × count bytes.
               // For example, a count of 3 reads six bytes.
               this.codes[i] = in.readShort();
            }
         }
      }

      if((this.flags & 4) != 0) {
         this.data = null;
         if((count = in.readUnsignedShort()) > 0) {
            this.data = new byte[count];

            for(int i = 0; i < count; ++i) {
               // data is read one byte per call, consuming exactly count bytes after its count.
               this.data[i] = in.readByte();
            }
         }
      }

      if((this.flags & 8) != 0) {
         this.extras = null;
         if((count = in.readUnsignedShort()) > 0) {
            this.extras = new short[count];

            for(int i = 0; i < count; ++i) {
               this.extras[i] = in.readShort();
            }
         }
      }

      if((this.flags & 16) != 0) {
         this.items = null;
         if((count = in.readUnsignedShort()) > 0) {
            this.items = new ResourceHeader[count];

            for(int i = 0; i < count; ++i) {
               int size;
               // A zero item length leaves that slot null, which matches how write encodes a null
               // item.
               if((size = in.readUnsignedShort()) > 0) {
                  byte[] bytes = new byte[size];
                  in.readFully(bytes);
                  ByteArrayInputStream byteIn;
                  DataInputStream dataIn = new DataInputStream(byteIn = new ByteArrayInputStream(bytes));
                  this.items[i] = null;
                  this.items[i] = new ResourceHeader();
                  this.items[i].read(dataIn);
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
      int count;
      int i;
      if((this.flags & 1) != 0) {
         out.writeShort(this.mode);
      }

      if((this.flags & 2) != 0) {
         if(this.codes == null) {
            count = 0;
         } else {
            count = this.codes.length;
         }

         // A null array and an empty one both write count 0, and both read back as null.
         out.writeShort(count);

         for(i = 0; i < count; ++i) {
            out.writeShort(this.codes[i]);
         }
      }

      if((this.flags & 4) != 0) {
         if(this.data == null) {
            count = 0;
         } else {
            count = this.data.length;
         }

         out.writeShort(count);

         for(i = 0; i < count; ++i) {
            out.writeByte(this.data[i]);
         }
      }

      if((this.flags & 8) != 0) {
         if(this.extras == null) {
            count = 0;
         } else {
            count = this.extras.length;
         }

         out.writeShort(count);

         for(i = 0; i < count; ++i) {
            out.writeShort(this.extras[i]);
         }
      }

      if((this.flags & 16) != 0) {
         if(this.items == null) {
            count = 0;
         } else {
            count = this.items.length;
         }

         out.writeShort(count);

         for(i = 0; i < count; ++i) {
            if(this.items[i] == null) {
               out.writeShort(0);
            } else {
               DataOutputStream dataOut;
               ByteArrayOutputStream byteOut;
               dataOut = new DataOutputStream(byteOut = new ByteArrayOutputStream());
               // Each item is encoded into a buffer so that its byte length can go before it, and
               // read can hand the item exactly that many bytes.
               this.items[i].write(dataOut);
               byte[] bytes = byteOut.toByteArray();
               dataOut.close();
               byteOut.close();
               out.writeShort(bytes.length);
               out.write(bytes);
            }
         }
      }

   }

   public final byte[] getData() {
      return this.data;
   }

   public final short[] getExtras() {
      return this.extras;
   }

   public final ResourceHeader[] getItems() {
      return this.items;
   }

   public final short[] getCodes() {
      return this.codes;
   }
}
