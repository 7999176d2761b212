/*
 * Reads and writes a record whose fields are each optional, controlled by a leading presence byte.
 * read takes that byte and then fills only the fields whose bits are set. write emits the stored
 * byte and then the matching fields in the same fixed order: kind, elements, count, limit, offset.
 * Each element is a Metadata record framed by its own length, and read builds those records from
 * the stream. Outside read, the presence byte changes only through enableCount.
 */
package com.a.container;

import com.app.protocol.Metadata;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ContainerRecord implements app.io.PacketBody {
   private byte kind;
   /**
    * Presence bits: 1 kind, 2 elements, 4 count, 8 limit, 0x10 offset.
    */
   private byte flags;
   private Metadata[] elements;
   private int count;
   private int limit;
   private int offset;
   
   public ContainerRecord() {
      kind = 0;
      flags = 0;
      elements = null;
      count = 0;
      // A record whose bit 8 is never set reports a limit of 1 rather than 0.
      limit = 1;
      offset = 0;
   }
   
   public byte getKind() {
      return kind;
   }
   
   @Override
   public void read(DataInputStream is) throws IOException {
      // Fields whose bits are clear keep whatever value they already held, so reading into a
      // reused instance leaves its old data in place.
      flags = is.readByte();
      
      boolean hasKind = (flags & 1) != 0;
      boolean hasElements = (flags & 2) != 0;
      boolean hasCount = (flags & 4) != 0;
      boolean hasLimit = (flags & 8) != 0;
      boolean hasOffset = (flags & 0x10) != 0;
      
      if (hasKind) {
         kind = is.readByte();
      }
      
      if (hasElements) {
         // Cleared first so that an element count of zero leaves the array null, not empty.
         elements = null;
         int numElements = is.readUnsignedShort();
         
         if (numElements > 0) {
            elements = new Metadata[numElements];
            
            for (int i = 0; i < numElements; i++) {
               // Each element is framed by an unsigned 16-bit length, and a length of 0 leaves its
               // slot null, which is how write encodes a null element.
               int elementLength = is.readUnsignedShort();
               
               if (elementLength > 0) {
                  // Reading exactly the framed bytes into a private buffer means the outer stream
                  // moves on by elementLength however much Metadata.read consumes.
                  byte[] elementData = new byte[elementLength];
                  is.readFully(elementData);
                  ByteArrayInputStream bais = new ByteArrayInputStream(elementData);
                  DataInputStream dis = new DataInputStream(bais);
                  elements[i] = null;
                  elements[i] = new Metadata();
                  elements[i].read(dis);
                  dis.close();
                  bais.close();
               }
            }
         }
      }
      
      if (hasCount) {
         count = is.readInt();
      }
      
      if (hasLimit) {
         limit = is.readInt();
      }
      
      if (hasOffset) {
         offset = is.readInt();
      }
   }
   
   @Override
   public void write(DataOutputStream os) throws IOException {
      os.writeByte(flags);
      
      boolean hasKind = (flags & 1) != 0;
      boolean hasElements = (flags & 2) != 0;
      boolean hasCount = (flags & 4) != 0;
      boolean hasLimit = (flags & 8) != 0;
      boolean hasOffset = (flags & 0x10) != 0;
      
      if (hasKind) {
         os.writeByte(kind);
      }
      
      if (hasElements) {
         int numElements = (elements == null) ? 0 : elements.length;
         os.writeShort(numElements);
         
         for (int i = 0; i < numElements; i++) {
            if (elements[i] == null) {
               os.writeShort(0);
            } else {
               // The element is serialized into a buffer first because its length has to be
               // written before its bytes; an element that produces 6 bytes goes out as 00 06 and
               // then those 6 bytes.
               ByteArrayOutputStream baos = new ByteArrayOutputStream();
               DataOutputStream dos = new DataOutputStream(baos);
               elements[i].write(dos);
               byte[] elementData = baos.toByteArray();
               dos.close();
               baos.close();
               os.writeShort(elementData.length);
               os.write(elementData);
            }
         }
      }
      
      if (hasCount) {
         os.writeInt(count);
      }
      
      if (hasLimit) {
         os.writeInt(limit);
      }
      
      if (hasOffset) {
         os.writeInt(offset);
      }
   }
   
   public Metadata[] getElements() {
      return elements;
   }
   
   public int getCount() {
      return count;
   }
   
   public int getLimit() {
      return limit;
   }
   
   public int getOffset() {
      return offset;
   }
   
   public void setCount(int count) {
      this.count = count;
   }
   
   /**
    * setCount changes only the value, and write sends count only after this sets bit 4.
    */
   public void enableCount() {
      flags |= 4;
   }
   
   public void setKind(byte kind) {
      this.kind = kind;
   }
}
