/*
 * Encodes a map description with eleven optional fields behind a 16-bit presence mask. Bits 1
 * through 1024 cover, in ascending order, revision, title, kind, priority, width, timestamp, tag,
 * header, status, count and labels. read and write must test the bits in that same order, because
 * fields carry no tags and only the mask tells the reader what follows. The header is a nested
 * MapSection framed by a two-byte length, and labels are a two-byte count of UTF strings. Setters
 * store values without touching the mask, which only read changes, so a value is written only when
 * its bit came in set.
 */
package com.app.map2;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class MapInfo implements PacketBody {
   // each bit marks one field as present in the serialized form
   private short presentFlags = 0;
   private int revision;
   private String title;
   private byte kind;
   private byte priority;
   private short width;
   private int timestamp;
   private byte tag;
   private MapSection header;
   private byte status;
   private short count;
   private String[] labels;

   public final int getRevision() {
      return this.revision;
   }

   public final void setKind(byte kind) {
      this.kind = kind;
   }

   @Override
   public final void read(DataInputStream in) throws IOException {
      // The mask is read as a signed short, but the bits used reach only 1024, well inside its 16
      // bits. For example, 1025 (1 | 1024) means a revision int followed by the label list and
      // nothing else.
      this.presentFlags = in.readShort();
      if((this.presentFlags & 1) != 0) {
         this.revision = in.readInt();
      }

      if((this.presentFlags & 2) != 0) {
         this.title = in.readUTF();
      }

      if((this.presentFlags & 4) != 0) {
         this.kind = in.readByte();
      }

      if((this.presentFlags & 8) != 0) {
         this.priority = in.readByte();
      }

      if((this.presentFlags & 16) != 0) {
         this.width = in.readShort();
      }

      if((this.presentFlags & 32) != 0) {
         this.timestamp = in.readInt();
      }

      if((this.presentFlags & 64) != 0) {
         this.tag = in.readByte();
      }

      if((this.presentFlags & 128) != 0) {
         // A header length of 0 reads no bytes and leaves header as it was, which is null on a
         // fresh instance. Otherwise the MapSection reads only from its own buffer of size bytes.
         int size;
         if((size = in.readUnsignedShort()) > 0) {
            byte[] bytes = new byte[size];
            in.readFully(bytes);
            ByteArrayInputStream byteIn;
            DataInputStream dataIn = new DataInputStream(byteIn = new ByteArrayInputStream(bytes));
            this.header = null;
            this.header = new MapSection();
            this.header.read(dataIn);
            dataIn.close();
            byteIn.close();
         }
      }

      if((this.presentFlags & 256) != 0) {
         this.status = in.readByte();
      }

      if((this.presentFlags & 512) != 0) {
         this.count = in.readShort();
      }

      if((this.presentFlags & 1024) != 0) {
         // Labels are cleared first, so a count of 0 gives null. Each label is read inline with no
         // per-item length, because readUTF carries its own.
         this.labels = null;
         int labelCount;
         if((labelCount = in.readUnsignedShort()) > 0) {
            this.labels = new String[labelCount];

            for(int i = 0; i < labelCount; ++i) {
               this.labels[i] = in.readUTF();
            }
         }
      }

   }

   @Override
   public final void write(DataOutputStream out) throws IOException {
      out.writeShort(this.presentFlags);
      int labelCount;
      if((this.presentFlags & 1) != 0) {
         out.writeInt(this.revision);
      }

      if((this.presentFlags & 2) != 0) {
         // A null title is written as "" and so comes back as an empty string.
         out.writeUTF(this.title == null?"":this.title);
      }

      if((this.presentFlags & 4) != 0) {
         out.writeByte(this.kind);
      }

      if((this.presentFlags & 8) != 0) {
         out.writeByte(this.priority);
      }

      if((this.presentFlags & 16) != 0) {
         out.writeShort(this.width);
      }

      if((this.presentFlags & 32) != 0) {
         out.writeInt(this.timestamp);
      }

      if((this.presentFlags & 64) != 0) {
         out.writeByte(this.tag);
      }

      if((this.presentFlags & 128) != 0) {
         // Writing the header into a buffer first gives the byte count that must come before it. A
         // null header becomes length 0.
         if(this.header == null) {
            out.writeShort(0);
         } else {
            DataOutputStream dataOut;
            ByteArrayOutputStream byteOut;
            dataOut = new DataOutputStream(byteOut = new ByteArrayOutputStream());
            this.header.write(dataOut);
            byte[] bytes = byteOut.toByteArray();
            dataOut.close();
            byteOut.close();
            out.writeShort(bytes.length);
            out.write(bytes);
         }
      }

      if((this.presentFlags & 256) != 0) {
         out.writeByte(this.status);
      }

      if((this.presentFlags & 512) != 0) {
         out.writeShort(this.count);
      }

      if((this.presentFlags & 1024) != 0) {
         if(this.labels == null) {
            labelCount = 0;
         } else {
            labelCount = this.labels.length;
         }

         out.writeShort(labelCount);

         for(int i = 0; i < labelCount; ++i) {
            // Null labels become "", which keeps the count equal to the number of strings that
            // follow.
            out.writeUTF(this.labels[i] == null?"":this.labels[i]);
         }
      }

   }

   public final String getTitle() {
      return this.title;
   }

   public final void setPriority(byte priority) {
      this.priority = priority;
   }

   public final void setTag(byte tag) {
      this.tag = tag;
   }

   /**
    * Each has method tests the same bit that read and write use for that field.
    */
   public final boolean hasKind() {
      return (this.presentFlags & 4) != 0;
   }

   public final byte getKind() {
      return this.kind;
   }

   public final void setStatus(byte status) {
      this.status = status;
   }

   public final boolean hasPriority() {
      return (this.presentFlags & 8) != 0;
   }

   public final byte getPriority() {
      return this.priority;
   }

   public final short getWidth() {
      return this.width;
   }

   public final boolean hasTag() {
      return (this.presentFlags & 64) != 0;
   }

   public final byte getTag() {
      return this.tag;
   }

   public final MapSection getHeader() {
      return this.header;
   }

   public final boolean hasStatus() {
      return (this.presentFlags & 256) != 0;
   }

   public final byte getStatus() {
      return this.status;
   }

   public final short getCount() {
      return this.count;
   }

   /**
    * getGroup and getSection return the same fields as getWidth and getHeader.
    */
   public final short getGroup() { return width; }
   public final MapSection getSection() { return header; }
}
