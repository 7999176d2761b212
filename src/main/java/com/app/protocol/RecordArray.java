/*
 * Encodes and decodes an array of EntryItem behind a one-byte flag mask whose bit 0x1 marks the
 * array as present. The array goes out as an unsigned-short element count, then one unsigned-short
 * length and that many bytes per element, and each element is parsed from its own byte copy.
 */
package com.app.protocol;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * RecordArray holds a dynamic array of EntryItem
 */
public final class RecordArray
  implements PacketBody {

  /**
   * All optional fields are represented by flags
   */
  private byte flags = 0;

  /**
   * List of items
   */
  private EntryItem[] items;

  // Methods

  /** {@inheritDoc} */
  @Override
  public final void read(final DataInputStream is)
    throws IOException {

    // Read flags
    flags = is.readByte();

    // Process field
    if ((flags & 0x1) != 0) {
      items = null;
      final int count = is.readUnsignedShort();
      // A count of zero leaves items null, so an empty array and a null array written under bit
      // 0x1 both read back as null.
      if (count > 0) {
        items = new EntryItem[count];
        for (int index = 0; index < count; ++index) {
          final int length = is.readUnsignedShort();
          // A zero length leaves that slot null, matching the writer's encoding of a null element;
          // for example items {a, null} writes count 2, the length and bytes of a, then 00 00.
          if (length > 0) {
            final byte[] bytes = new byte[length];
            is.readFully(bytes);
            final ByteArrayInputStream byteStream =
              new ByteArrayInputStream(bytes);
            final DataInputStream dataStream =
              new DataInputStream(byteStream);
            items[index] = null;
            items[index] = new EntryItem();
            items[index].read(dataStream);
            dataStream.close();
            byteStream.close();
          }
        }
      }
    }
  }

  /** {@inheritDoc} */
  @Override
  public final void write(final DataOutputStream os)
    throws IOException {

    // Write flags
    os.writeByte(flags);

    // Process field
    if ((flags & 0x1) != 0) {
      // Get array size
      final int count;
      if (items == null) {
        count = 0;
      }
      else {
        count = items.length;
      }
      // Write array size
      os.writeShort(count);
      // The count comes from the array length, and the reader takes it back as unsigned, 0 to
      // 65535.
      for (int index = 0; index < count; ++index) {
        if (items[index] == null) {
          // Write empty array record
          os.writeShort(0);
        }
        else {
          // Get record byte array
          final ByteArrayOutputStream byteStream =
            new ByteArrayOutputStream();
          final DataOutputStream dataStream =
            new DataOutputStream(byteStream);
          items[index].write(dataStream);
          final byte[] bytes = byteStream.toByteArray();
          dataStream.close();
          byteStream.close();
          // Write record byte array
          os.writeShort(bytes.length);
          os.write(bytes);
        }
      }
    }
  }

  // Getters

  public final EntryItem[] getItems() {
    return items;
  }
}
