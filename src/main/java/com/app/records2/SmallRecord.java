package com.app.records2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Format: a flags byte, then a first byte (0x1), a second byte (0x2) and an int (0x4), so the body
 * is 1 to 7 bytes.
 */
public final class SmallRecord implements app.io.PacketBody {
   private byte firstByte;
   private byte secondByte;
   private int value;
   /**
    * Only read assigns this after construction, so a new record writes a single zero byte.
    */
   private byte flags;
   
   public SmallRecord() {
      // Default constructor
      flags = 0;
   }
   
   public byte getFirstByte() {
      return firstByte; // This is the first byte returned
   }
   
   @Override
   public void read(DataInputStream is) throws IOException {
      // Read flag byte
      flags = is.readByte();
      
      // Mask to determine fields
      boolean hasFirstByte = (flags & 1) != 0;
      boolean hasSecondByte = (flags & 2) != 0;
      boolean hasValue = (flags & 4) != 0;
      
      // Read the first byte if it exists
      if (hasFirstByte) {
         // The order here must match write: first byte, second byte, then the int.
         firstByte = is.readByte();
      }
      
      // Read the second byte if it exists
      if (hasSecondByte) {
         secondByte = is.readByte();
      }
      
      // Read the integer value if it exists
      if (hasValue) {
         value = is.readInt();
      }
   }
   
   @Override
   public void write(DataOutputStream os) throws IOException {
      // Write flag byte
      os.writeByte(flags);
      
      // Mask to determine fields
      boolean hasFirstByte = (flags & 1) != 0;
      boolean hasSecondByte = (flags & 2) != 0;
      boolean hasValue = (flags & 4) != 0;
      
      // Write the first byte if it exists
      if (hasFirstByte) {
         os.writeByte(firstByte);
      }
      
      // Write the second byte if it exists
      if (hasSecondByte) {
         os.writeByte(secondByte);
      }
      
      // Write the integer value if it exists
      if (hasValue) {
         os.writeInt(value);
      }
   }
   
   public byte getSecondByte() {
      return secondByte;
   }
   
   public int getValue() {
      return value;
   }
}
