package com.app.records2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Format: a flags byte, then two shorts (0x1, 0x2), two ints (0x4, 0x8) and a byte (0x10), in that
 * order. Example: flags 0x15 gives 1 + 2 + 4 + 1 = 8 bytes.
 */
public final class NumericRecord implements app.io.PacketBody {
   
   /**
    * Only read assigns this after construction. Setters store values without setting their bits,
    * so a new record writes only a zero byte.
    */
   private byte flags; // Bitmap
   
   private short firstShort;
   private short secondShort;
   private int firstInt;
   private int secondInt;
   private byte firstByte;
   
   public NumericRecord() {
      // Default constructor
      flags = 0; // Initialize flags to default
   }
   
   public void setFirstByte(byte val) {
      firstByte = val; // Set first byte
   }
   
   public void setFirstInt(int val) {
      firstInt = val; // Set first int
   }
   
   @Override
   public void read(DataInputStream is) throws IOException {
      // Each mask tests only its own low bit, so the sign of the byte does not matter. Bits 0x20
      // to 0x80 are kept and written back but select nothing.
      flags = is.readByte(); // Read flags byte
      
      boolean firstShortPresent = (flags & 1) != 0; // Check if first short is present
      boolean secondShortPresent = (flags & 2) != 0; // Check if second short is present
      boolean firstIntPresent = (flags & 4) != 0; // Check if first int is present
      boolean secondIntPresent = (flags & 8) != 0; // Check if second int is present
      boolean firstBytePresent = (flags & 0x10) != 0; // Check if first byte is present
      
      // Read and write walk the bits in the same ascending order. Reordering one without the other
      // would misalign every later field.
      if (firstShortPresent) { // If first short is present
         firstShort = is.readShort(); // Read first short
      }
      
      if (secondShortPresent) { // If second short is present
         secondShort = is.readShort(); // Read second short
      }
      
      if (firstIntPresent) { // If first int is present
         firstInt = is.readInt(); // Read first int
      }
      
      if (secondIntPresent) { // If second int is present
         secondInt = is.readInt(); // Read second int
      }
      
      if (firstBytePresent) { // If first byte is present
         firstByte = is.readByte(); // Read first byte
      }
   }
   
   @Override
   public void write(DataOutputStream os) throws IOException {
      os.writeByte(flags); // Write flags byte
      
      boolean firstShortPresent = (flags & 1) != 0; // Check if first short is present
      boolean secondShortPresent = (flags & 2) != 0; // Check if second short is present
      boolean firstIntPresent = (flags & 4) != 0; // Check if first int is present
      boolean secondIntPresent = (flags & 8) != 0; // Check if second int is present
      boolean firstBytePresent = (flags & 0x10) != 0; // Check if first byte is present
      
      if (firstShortPresent) { // If first short is present
         os.writeShort(firstShort); // Write first short
      }
      
      if (secondShortPresent) { // If second short is present
         os.writeShort(secondShort); // Write second short
      }
      
      if (firstIntPresent) { // If first int is present
         os.writeInt(firstInt); // Write first int
      }
      
      if (secondIntPresent) { // If second int is present
         os.writeInt(secondInt); // Write second int
      }
      
      if (firstBytePresent) { // If first byte is present
         os.writeByte(firstByte); // Write first byte
      }
   }
   
   public void setFirstShort(short val) {
      firstShort = val; // Set first short
   }
   
   /**
    * hasX reports the bit. getters return the stored value regardless, and a field never read or
    * set is 0.
    */
   public boolean hasFirstShort() {
      return (flags & 1) != 0; // Check if first short is present
   }
   
   public short getFirstShort() {
      return firstShort; // Return first short
   }
   
   public void setSecondInt(int val) {
      secondInt = val; // Set second int
   }
   
   public void setSecondShort(short val) {
      secondShort = val; // Set second short
   }
   
   public boolean hasSecondShort() {
      return (flags & 2) != 0; // Check if second short is present
   }
   
   public short getSecondShort() {
      return secondShort; // Return second short
   }
   
   public boolean hasFirstInt() {
      return (flags & 4) != 0; // Check if first int is present
   }
   
   public int getFirstInt() {
      return firstInt; // Return first int
   }
   
   public boolean hasSecondInt() {
      return (flags & 8) != 0; // Check if second int is present
   }
   
   public int getSecondInt() {
      return secondInt; // Return second int
   }
   
   public boolean hasFirstByte() {
      return (flags & 0x10) != 0; // Check if first byte is present
   }
   
   public byte getFirstByte() {
      return firstByte; // Return first byte
   }
}
