/*
 * Outer record that holds a version, an array of ContainerRecord entries, an enabled switch and
 * string labels, all of them optional under a leading presence byte. Entries are length-framed
 * exactly as ContainerRecord frames its Metadata elements, so each nested record is read from its
 * own buffer and the outer stream stays aligned.
 */
package com.a.container;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class RootRecord implements app.io.PacketBody {
   private int version = 0;
   private ContainerRecord[] entries = null;
   /**
    * Stays true when bit 4 is absent from the stream.
    */
   private boolean enabled = true;
   private String[] labels = null;
   private byte flags = 0;
   
   @Override
   public void read(DataInputStream is) throws IOException {
      // Presence bits are 1 version, 2 entries, 4 enabled and 8 labels; fields whose bit is clear
      // keep their previous values.
      flags = is.readByte();
      
      boolean hasVersion = (flags & 1) != 0;
      boolean hasEntries = (flags & 2) != 0;
      boolean hasEnabled = (flags & 4) != 0;
      boolean hasLabels = (flags & 8) != 0;
      
      if (hasVersion) {
         version = is.readInt();
      }
      
      if (hasEntries) {
         entries = null;
         // Read as an unsigned 16-bit count, so it runs from 0 to 65535, and 0 leaves entries
         // null.
         int count = is.readUnsignedShort();
         if (count > 0) {
            entries = new ContainerRecord[count];
            for (int i = 0; i < count; i++) {
               // A zero length leaves the slot null, which mirrors write's encoding of a null
               // entry.
               int len = is.readUnsignedShort();
               if (len > 0) {
                  byte[] data = new byte[len];
                  is.readFully(data);
                  ByteArrayInputStream bais = new ByteArrayInputStream(data);
                  DataInputStream dis = new DataInputStream(bais);
                  entries[i] = null;
                  entries[i] = new ContainerRecord();
                  entries[i].read(dis);
                  dis.close();
                  bais.close();
               }
            }
         }
      }
      
      if (hasEnabled) {
         enabled = is.readBoolean();
      }
      
      if (hasLabels) {
         labels = null;
         int count = is.readUnsignedShort();
         if (count > 0) {
            labels = new String[count];
            for (int i = 0; i < count; i++) {
               // Each label is read as a 2-byte length followed by modified UTF-8, the format
               // produced by writeUTF.
               labels[i] = is.readUTF();
            }
         }
      }
   }
   
   @Override
   public void write(DataOutputStream os) throws IOException {
      os.writeByte(flags);
      
      boolean hasVersion = (flags & 1) != 0;
      boolean hasEntries = (flags & 2) != 0;
      boolean hasEnabled = (flags & 4) != 0;
      boolean hasLabels = (flags & 8) != 0;
      
      if (hasVersion) {
         os.writeInt(version);
      }
      
      if (hasEntries) {
         // A null array is written as count 0 and so reads back as null.
         int count = entries == null ? 0 : entries.length;
         os.writeShort(count);
         for (int i = 0; i < count; i++) {
            if (entries[i] == null) {
               os.writeShort(0);
            } else {
               // Buffered so that the entry's byte length can be written before its contents.
               ByteArrayOutputStream baos = new ByteArrayOutputStream();
               DataOutputStream dos = new DataOutputStream(baos);
               entries[i].write(dos);
               byte[] data = baos.toByteArray();
               dos.close();
               baos.close();
               os.writeShort(data.length);
               os.write(data);
            }
         }
      }
      
      if (hasEnabled) {
         os.writeBoolean(enabled);
      }
      
      if (hasLabels) {
         int count = labels == null ? 0 : labels.length;
         os.writeShort(count);
         for (int i = 0; i < count; i++) {
            // A null label goes out as an empty string, so it reads back as "" and not null.
            os.writeUTF(labels[i] == null ? "" : labels[i]);
         }
      }
   }
   
   public ContainerRecord[] getEntries() {
      return entries;
   }
   
   public boolean isEnabled() {
      return enabled;
   }
   
   public String[] getLabels() {
      return labels;
   }
}
