package com.app.records2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Wire format: a 16-bit presence bitmap, then every field whose bit is set, in fixed order. The
 * eight shorts use bits 0x1 through 0x80 and the two ints use 0x100 and 0x200. Higher bits are
 * kept in flags and written back, but they select no field.
 */
public final class OptionalFieldsRecord implements app.io.PacketBody {
   
   /**
    * Only read assigns this after construction. No setter touches it, so a new record writes just
    * two zero bytes.
    */
   private short flags; // Bitmap
   
   private short firstShort;
   private short secondShort;
   private short thirdShort;
   private short fourthShort;
   private short fifthShort;
   private short sixthShort;
   private short seventhShort;
   private short eighthShort;
   private int intValue;
   private int secondInt;
   
   public OptionalFieldsRecord() {
      flags = 0; // Reset all flags
   }
   
   @Override
   public void read(DataInputStream is) throws IOException {
      // Every later read depends on this bitmap. Body size is 2 bytes, plus 2 per set short bit,
      // plus 4 per set int bit. Example: 0x0103 gives 2 + 2 + 2 + 4 = 10 bytes.
      flags = is.readShort(); // Read flags
      
      boolean firstPresent = (flags & 1) != 0;
      boolean secondPresent = (flags & 2) != 0;
      boolean thirdPresent = (flags & 4) != 0;
      boolean fourthPresent = (flags & 8) != 0;
      boolean fifthPresent = (flags & 0x10) != 0;
      boolean sixthPresent = (flags & 0x20) != 0;
      boolean seventhPresent = (flags & 0x40) != 0;
      boolean eighthPresent = (flags & 0x80) != 0;
      boolean thirdIntPresent = (flags & 0x100) != 0;
      boolean fourthIntPresent = (flags & 0x200) != 0;
      
      // Fields are read in ascending bit order, and write emits them in that same order. Changing
      // the order on one side only would shift every later field. A field whose bit is clear keeps
      // its previous value.
      if (firstPresent) { // Read first short
         firstShort = is.readShort();
      }
      
      if (secondPresent) { // Read second short
         secondShort = is.readShort();
      }
      
      if (thirdPresent) { // Read third short
         thirdShort = is.readShort();
      }
      
      if (fourthPresent) { // Read fourth short
         fourthShort = is.readShort();
      }
      
      if (fifthPresent) { // Read fifth short
         fifthShort = is.readShort();
      }
      
      if (sixthPresent) { // Read sixth short
         sixthShort = is.readShort();
      }
      
      if (seventhPresent) { // Read seventh short
         seventhShort = is.readShort();
      }
      
      if (eighthPresent) { // Read eighth short
         eighthShort = is.readShort();
      }
      
      if (thirdIntPresent) { // Read int value
         intValue = is.readInt();
      }
      
      if (fourthIntPresent) { // Read second int
         secondInt = is.readInt();
      }
   }
   
   @Override
   public void write(DataOutputStream os) throws IOException {
      // The bitmap goes out unchanged, so the fields that follow are exactly those whose bits were
      // set when it was read.
      os.writeShort(flags); // Write flags
      
      boolean firstPresent = (flags & 1) != 0;
      boolean secondPresent = (flags & 2) != 0;
      boolean thirdPresent = (flags & 4) != 0;
      boolean fourthPresent = (flags & 8) != 0;
      boolean fifthPresent = (flags & 0x10) != 0;
      boolean sixthPresent = (flags & 0x20) != 0;
      boolean seventhPresent = (flags & 0x40) != 0;
      boolean eighthPresent = (flags & 0x80) != 0;
      boolean thirdIntPresent = (flags & 0x100) != 0;
      boolean fourthIntPresent = (flags & 0x200) != 0;
      
      if (firstPresent) { // Write first short
         os.writeShort(firstShort);
      }
      
      if (secondPresent) { // Write second short
         os.writeShort(secondShort);
      }
      
      if (thirdPresent) { // Write third short
         os.writeShort(thirdShort);
      }
      
      if (fourthPresent) { // Write fourth short
         os.writeShort(fourthShort);
      }

      if (fifthPresent) { // Write fifth short
         os.writeShort(fifthShort);
      }
      
      if (sixthPresent) { // Write sixth short
         os.writeShort(sixthShort);
      }
      
      if (seventhPresent) { // Write seventh short
         os.writeShort(seventhShort);
      }
      
      if (eighthPresent) { // Write eighth short
         os.writeShort(eighthShort);
      }
      
      if (thirdIntPresent) { // Write int value
         os.writeInt(intValue);
      }
      
      if (fourthIntPresent) { // Write second int
         os.writeInt(secondInt);
      }
   }
   
   /**
    * Setters store the value only and leave flags alone. The value is written only if its bit is
    * already set.
    */
   public void setFirstShort(short val) {
      firstShort = val; // Set first short
   }
   
   /**
    * hasX reports the bitmap bit. The matching getter returns the stored field whether or not the
    * bit is set, and a new record holds 0.
    */
   public boolean hasFirstShort() {
      return (flags & 1) != 0; // Check if first short is present
   }
   
   public short getFirstShort() {
      return firstShort; // Return first short
   }
   
   public void setSecondShort(short val) {
      secondShort = val; // Set second short
   }
   
   public void setThirdShort(short val) {
      thirdShort = val; // Set third short
   }
   
   public boolean hasSecondShort() {
      return (flags & 2) != 0; // Check if second short is present
   }
   
   public short getSecondShort() {
      return secondShort; // Return second short
   }
   
   public void setFourthShort(short val) {
      fourthShort = val; // Set fourth short
   }
   
   public void setFifthShort(short val) {
      fifthShort = val; // Set fifth short
   }
   
   public boolean hasThirdShort() {
      return (flags & 4) != 0; // Check if third short is present
   }
   
   public short getThirdShort() {
      return thirdShort; // Return third short
   }
   
   public void setSixthShort(short val) {
      sixthShort = val; // Set sixth short
   }
   
   public void setSeventhShort(short val) {
      seventhShort = val; // Set seventh short
   }
   
   public boolean hasFourthShort() {
      return (flags & 8) != 0; // Check if fourth short is present
   }
   
   public short getFourthShort() {
      return fourthShort; // Return fourth short
   }
   
   public void setEighthShort(short val) {
      eighthShort = val; // Set eighth short
   }
   
   public boolean hasFifthShort() {
      return (flags & 0x10) != 0; // Check if fifth short is present
   }
   
   public short getFifthShort() {
      return fifthShort; // Return fifth short
   }
   
   public boolean hasSixthShort() {
      return (flags & 0x20) != 0; // Check if sixth short is present
   }
   
   public short getSixthShort() {
      return sixthShort; // Return sixth short
   }
   
   public boolean hasSeventhShort() {
      return (flags & 0x40) != 0; // Check if seventh short is present
   }
   
   public short getSeventhShort() {
      return seventhShort; // Return seventh short
   }
   
   public boolean hasEighthShort() {
      return (flags & 0x80) != 0; // Check if eighth short is present
   }
   
   public short getEighthShort() {
      return eighthShort; // Return eighth short
   }
   
   /**
    * There is no presence check for this int; bit 0x100 decides whether it was read. getSecondInt
    * depends on bit 0x200 in the same way.
    */
   public int getIntValue() {
      return intValue; // Return int value
   }
   
   public int getSecondInt() {
      return secondInt; // Return second int
   }

   public final short getEnergy() { return firstShort; }
   public final short getVigour() { return secondShort; }
   public final short getEnergyOwned() { return fifthShort; }
   public final short getEnergyNeeded() { return sixthShort; }
   public final short getVigourOwned() { return seventhShort; }
   public final short getVigourNeeded() { return eighthShort; }
}
