package com.app.records2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Format: a flags byte. If bit 0x1 is set, an unsigned 16-bit record count follows, then each
 * record as an unsigned 16-bit length and that many bytes of TextRecord. If bit 0x2 is set, a
 * 4-byte tag follows.
 */
public final class NestedRecord implements app.io.PacketBody {
   
   private byte flags;
   
   private TextRecord[] records;
   private int tag;
   
   public NestedRecord() {
      // Default constructor
      flags = 0; // Initialize flags to default state
   }
   
   @Override
   public void read(DataInputStream is) throws IOException {
      flags = is.readByte(); // Read flags byte
      
      boolean hasRecords = (flags & 1) != 0; // Check if records are present
      boolean hasTag = (flags & 2) != 0; // Check if tag is present
      
      if (hasRecords) { // If records are present
         // Clearing the array first means a count of 0 leaves records null rather than an empty
         // array.
         records = null; // Reset records array
         int numRecords = is.readUnsignedShort(); // Read number of records
         
         if (numRecords > 0) { // If there are records
            records = new TextRecord[numRecords]; // Create records array
            
            for (int i = 0; i < numRecords; i++) { // For each record
               // A length of 0 leaves this slot null. Write emits 0 for a null slot, so null slots
               // survive a round trip.
               int recordLength = is.readUnsignedShort(); // Read length of record
               
               if (recordLength > 0) { // If length is greater than 0
                  byte[] recordData = new byte[recordLength]; // Create byte array for record data
                  is.readFully(recordData); // Read record data
                  
                  // Each record is parsed from its own buffer. Bytes of that buffer that
                  // TextRecord leaves unread are never taken as the next length prefix.
                  ByteArrayInputStream bais = new ByteArrayInputStream(recordData); // Create ByteArrayInputStream for record data
                  DataInputStream dis = new DataInputStream(bais); // Create DataInputStream from ByteArrayInputStream
                  
                  records[i] = null; // Set current record to null
                  records[i] = new TextRecord(); // Create new TextRecord object
                  records[i].read(dis); // Read record data from stream
                  
                  // Close streams to free up resources
                  dis.close();
                  bais.close();
               }
            }
         }
      }
      
      if (hasTag) { // If tag is present
         tag = is.readInt(); // Read tag value
      }
   }
   
   @Override
   public void write(DataOutputStream os) throws IOException {
      os.writeByte(flags); // Write flags byte
      
      boolean hasRecords = (flags & 1) != 0; // Check if records are present
      boolean hasTag = (flags & 2) != 0; // Check if tag is present
      
      if (hasRecords) { // If records are present
         int numRecords = 0; // Initialize number of records
         if (records != null) { // If records array is not null
            numRecords = records.length; // Get number of records
         }
         
         // writeShort keeps the low 16 bits, which readUnsignedShort reads back for counts from 0
         // to 65535.
         os.writeShort(numRecords); // Write number of records
         
         for (int i = 0; i < numRecords; i++) { // For each record
            if (records[i] == null) { // If record is null
               os.writeShort(0); // Write length of 0
            } else { // If record is not null
               // The record is encoded into a buffer first because its length prefix has to
               // precede its bytes.
               ByteArrayOutputStream baos = new ByteArrayOutputStream(); // Create ByteArrayOutputStream for record data
               DataOutputStream dos = new DataOutputStream(baos); // Create DataOutputStream from ByteArrayOutputStream
               
               records[i].write(dos); // Write record data to stream
               
               byte[] recordData = baos.toByteArray(); // Get record data as byte array
               dos.close(); // Close DataOutputStream to free up resources
               baos.close(); // Close ByteArrayOutputStream to free up resources
               
               os.writeShort(recordData.length); // Write length of record data
               os.write(recordData); // Write record data to stream
            }
         }
      }
      
      if (hasTag) { // If tag is present
         os.writeInt(tag); // Write tag value
      }
   }
   
   public TextRecord[] getRecords() {
      return records; // Return records array
   }
   
   public int getTag() {
      return tag; // Return tag value
   }
   
   public void setTag(int tag) {
      this.tag = tag; // Set tag value
   }
   
   /**
    * This is the only way to set a bit here. Bit 0x1 is set only by read.
    */
   public void setTagPresent() {
      flags |= 2; // Set tag present flag
   }
}
