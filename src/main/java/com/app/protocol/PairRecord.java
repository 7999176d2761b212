/*
 * Encodes and decodes a pair of optional nested records behind a one-byte flag mask: bit 0x1 a
 * Metadata, then bit 0x2 a Grid. Each present record is framed as an unsigned-short byte count
 * followed by its bytes, and read parses each frame into a new object over just those bytes. Flags
 * are set only by read, so write reproduces the mask last read, and a new instance writes one zero
 * byte.
 */
package com.app.protocol;

import app.io.PacketBody;
import com.app.map.Grid;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * PairRecord holds optional metadata and grid.
 */
public final class PairRecord
  implements PacketBody {

  /**
   * All optional fields are represented by flags
   */
  private byte flags = 0;

  private Metadata metadata;

  private Grid grid;

  // Methods

  public final Metadata getMetadata() {
    return metadata;
  }

  /** {@inheritDoc} */
  @Override
  public final void read(final DataInputStream is)
    throws IOException {

    // Read flags
    flags = is.readByte();

    // Process field
    if ((flags & 0x1) != 0) {
      final int length = is.readUnsignedShort();
      // When the count is zero no object is built, so metadata keeps whatever it held before this
      // read, possibly null.
      if (length > 0) {
        final byte[] bytes = new byte[length];
        is.readFully(bytes);
        final ByteArrayInputStream byteStream =
          new ByteArrayInputStream(bytes);
        final DataInputStream dataStream =
          new DataInputStream(byteStream);
        metadata = null;
        metadata = new Metadata();
        metadata.read(dataStream);
        dataStream.close();
        byteStream.close();
      }
    }

    // Process field
    if ((flags & 0x2) != 0) {
      final int length = is.readUnsignedShort();
      if (length > 0) {
        final byte[] bytes = new byte[length];
        is.readFully(bytes);
        final ByteArrayInputStream byteStream =
          new ByteArrayInputStream(bytes);
        final DataInputStream dataStream =
          new DataInputStream(byteStream);
        grid = null;
        grid = new Grid();
        grid.read(dataStream);
        dataStream.close();
        byteStream.close();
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
      // A null metadata under a set bit is written as a zero count, which read treats as absent;
      // for example flags 0x1 with no metadata gives the bytes 01 00 00.
      if (metadata == null) {
        // Write empty record
        os.writeShort(0);
      }
      else {
        // Get record byte array
        final ByteArrayOutputStream byteStream =
          new ByteArrayOutputStream();
        final DataOutputStream dataStream =
          new DataOutputStream(byteStream);
        metadata.write(dataStream);
        final byte[] bytes = byteStream.toByteArray();
        dataStream.close();
        byteStream.close();
        // Write record byte array
        os.writeShort(bytes.length);
        os.write(bytes);
      }
    }

    // Process field
    if ((flags & 0x2) != 0) {
      if (grid == null) {
        // Write empty record
        os.writeShort(0);
      }
      else {
        // Get record byte array
        final ByteArrayOutputStream byteStream =
          new ByteArrayOutputStream();
        // Writing into a byte buffer yields the size needed for the prefix before any record bytes
        // reach os.
        final DataOutputStream dataStream =
          new DataOutputStream(byteStream);
        grid.write(dataStream);
        final byte[] bytes = byteStream.toByteArray();
        dataStream.close();
        byteStream.close();
        // Write record byte array
        os.writeShort(bytes.length);
        os.write(bytes);
      }
    }
  }

  // Getters

  public final Grid getGrid() {
    return grid;
  }

  /**
   * Returns the same object as getMetadata, with no copy; getBody does the same for the grid.
   */
  public final Metadata getHeader() { return getMetadata(); }
  public final Grid getBody() { return getGrid(); }
}
