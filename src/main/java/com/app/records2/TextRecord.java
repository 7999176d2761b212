package com.app.records2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Format: a flags byte, then label (0x1), description (0x2), a one-byte code (0x4) and note (0x8),
 * in that order. Strings use DataOutput's modified UTF-8 with a 2-byte length prefix.
 */
public final class TextRecord implements app.io.PacketBody {
   private byte flags;
   
   private String label;
   private String description;
   private byte code;
   private String note;
   
   /**
    * Only read changes flags, so a new record writes a single zero byte.
    */
   public TextRecord() {
      flags = 0; // Reset flags
   }
   
   public String getLabel() {
      return label; // Return label
   }
   
   @Override
   public void read(DataInputStream is) throws IOException {
      flags = is.readByte(); // Read the flags byte
      
      boolean hasLabel = (flags & 1) != 0; // Check if label is present
      boolean hasDescription = (flags & 2) != 0; // Check if description is present
      boolean hasCode = (flags & 4) != 0; // Check if code is present
      boolean hasNote = (flags & 8) != 0; // Check if note is present
      
      // Absent fields keep earlier values. On a new record the strings stay null and code stays 0.
      if (hasLabel) { // If label is present
         label = is.readUTF(); // Read the label
      }
      
      if (hasDescription) { // If description is present
         description = is.readUTF(); // Read the description
      }
      
      if (hasCode) { // If code is present
         code = is.readByte(); // Read the code
      }
      
      if (hasNote) { // If note is present
         note = is.readUTF(); // Read the note
      }
   }
   
   @Override
   public void write(DataOutputStream os) throws IOException {
      os.writeByte(flags); // Write the flags byte
      
      boolean hasLabel = (flags & 1) != 0; // Check if label is present
      boolean hasDescription = (flags & 2) != 0; // Check if description is present
      boolean hasCode = (flags & 4) != 0; // Check if code is present
      boolean hasNote = (flags & 8) != 0; // Check if note is present
      
      if (hasLabel) { // If label is present
         // A null string whose bit is set is written as "", so it reads back as "" rather than
         // null.
         os.writeUTF(label != null ? label : ""); // Write the label or empty string if null
      }
      
      if (hasDescription) { // If description is present
         os.writeUTF(description != null ? description : ""); // Write the description or empty string if null
      }
      
      if (hasCode) { // If code is present
         os.writeByte(code); // Write the code
      }
      
      if (hasNote) { // If note is present
         os.writeUTF(note != null ? note : ""); // Write the note or empty string if null
      }
   }
   
   public String getDescription() {
      return description; // Return description
   }
   
   public byte getCode() {
      return code; // Return code
   }
   
   public String getNote() {
      return note; // Return note
   }

   public final byte getState() { return getCode(); }
}
