/*
 * Encodes and decodes a record whose leading flag byte selects which of three fields follow: bit
 * 0x1 a short value, bit 0x2 a Metadata, then bit 0x4 a Grid, always in that order. The two nested
 * records travel as an unsigned-short byte count followed by that many bytes, and read parses each
 * one into a fresh object through a stream over just those bytes. No setter changes flags, so
 * write emits whatever flag byte the last read stored, and a new instance writes a single zero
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
 * ChunkRecord holds an optional value, metadata and grid.
 */
public final class ChunkRecord
  implements PacketBody {

  /**
   * All optional fields are represented by flags
   */
  private byte flags = 0;

  private short value;

  private Metadata metadata;

  private Grid grid;

  // Methods

  public final short getValue() {
    return value;
  }

  /** {@inheritDoc} */
  @Override
  public final void read(final DataInputStream is)
    throws IOException {

    // Read flags
    flags = is.readByte();

    // Process field
    if ((flags & 0x1) != 0) {
      value = is.readShort();
    }

    // Process field
    if ((flags & 0x2) != 0) {
      final int length = is.readUnsignedShort();
      // A zero length, which write emits for a null metadata, skips the block and leaves any
      // earlier metadata in place rather than clearing it.
      if (length > 0) {
        final byte[] bytes = new byte[length];
        is.readFully(bytes);
        // Parsing from a copy of exactly length bytes keeps the nested reader from consuming the
        // grid bytes that follow, and drops any bytes it leaves unread.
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
    if ((flags & 0x4) != 0) {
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
      // Example: with only bit 0x1 set and value 5, the whole output is the bytes 01 00 05.
      os.writeShort(value);
    }

    // Process field
    if ((flags & 0x2) != 0) {
      if (metadata == null) {
        // Write empty record
        os.writeShort(0);
      }
      else {
        // Get record byte array
        final ByteArrayOutputStream byteStream =
          new ByteArrayOutputStream();
        // The nested record is buffered first because its byte count must be written before its
        // bytes; the reader takes that count as unsigned, 0 to 65535.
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
    if ((flags & 0x4) != 0) {
      if (grid == null) {
        // Write empty record
        os.writeShort(0);
      }
      else {
        // Get record byte array
        final ByteArrayOutputStream byteStream =
          new ByteArrayOutputStream();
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

  public final Metadata getMetadata() {
    return metadata;
  }

  public final Metadata getInfo() { return metadata; }
  public final short getVersion() { return value; }
}
