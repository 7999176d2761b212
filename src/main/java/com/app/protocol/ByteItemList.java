package com.app.protocol;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * ByteItemList holds a kind byte and an array of EntryItem.
 */
public final class ByteItemList
  implements PacketBody {

  /**
   * All optional fields are represented by flags
   */
  private byte flags = 0;

  /**
   * The kind.
   */
  private byte kind;

  /**
   * The items.
   */
  private EntryItem[] items;

  // Methods

  /**
   * Gets the kind.
   * @return the kind.
   */
  public final byte getKind() {
    return kind;
  }

  /** {@inheritDoc} */
  @Override
  public final void read(final DataInputStream is)
    throws IOException {

    // Read flags
    flags = is.readByte();

    // Process field
    if ((flags & 0x1) != 0) {
      // Bit 0x1 is one kind byte, read before the items. Write keeps this order.
      kind = is.readByte();
    }

    // Process field
    if ((flags & 0x2) != 0) {
      // Reset so a zero count yields null, the same as a null array that was written.
      items = null;
      final int count = is.readUnsignedShort();
      if (count > 0) {
        items = new EntryItem[count];
        for (int index = 0; index < count; ++index) {
          // Zero length marks a null entry, and that slot stays null.
          final int length = is.readUnsignedShort();
          if (length > 0) {
            final byte[] bytes = new byte[length];
            is.readFully(bytes);
            // Each entry parses from its own bytes and cannot overrun into the next entry.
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
      os.writeByte(kind);
    }

    // Process field
    if ((flags & 0x2) != 0) {
      // Get array size
      final int count;
      // A null array is sent as count 0. Counts above 65535 lose their high bits in writeShort.
      if (items == null) {
        count = 0;
      }
      else {
        count = items.length;
      }
      // Write array size
      os.writeShort(count);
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
          // The entry is buffered so its byte length can be written before it.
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

  public final byte getType() { return getKind(); }
}
