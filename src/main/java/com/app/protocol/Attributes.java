package com.app.protocol;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Attributes holds a code, a time stamp, a label and a size.
 */
public final class Attributes
  implements PacketBody {

  /**
   * All optional fields are represented by flags
   */
  private byte flags = 0;

  /**
   * The code.
   */
  private byte code;

  /**
   * The time stamp.
   */
  private long stamp;

  /**
   * The label.
   */
  private String label;

  /**
   * The size.
   */
  private int size;

  // Methods

  /**
   * Gets the time stamp.
   * @return the timestamp.
   */
  public final long getStamp() {
    return stamp;
  }

  /**
   * Sets the code.
   * @param code the code.
   */
  public final void setCode(final byte code) {
    // Does not set bit 0x1. Call addFlag as well so the code is written.
    this.code = code;
  }

  /**
   * Sets the size.
   * @param size the size
   */
  public final void setSize(final int size) {
    this.size = size;
  }

  /**
   * Sets the timestamp.
   * @param stamp the timestamp.
   */
  public final void setStamp(final long stamp) {
    this.stamp = stamp;
  }

  /** {@inheritDoc} */
  @Override
  public final void read(final DataInputStream is)
    throws IOException {

    // Read flags
    flags = is.readByte();

    // Process field
    if ((flags & 0x1) != 0) {
      // Bits 0x1, 0x2, 0x4 and 0x8 are read in this order, and write must use the same order.
      code = is.readByte();
    }

    // Process field
    if ((flags & 0x2) != 0) {
      stamp = is.readLong();
    }

    // Process field
    if ((flags & 0x4) != 0) {
      // A null label is written as "", so it reads back as an empty string.
      label = is.readUTF();
    }

    // Process field
    if ((flags & 0x8) != 0) {
      size = is.readInt();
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
      os.writeByte(code);
    }

    // Process field
    if ((flags & 0x2) != 0) {
      os.writeLong(stamp);
    }

    // Process field
    if ((flags & 0x4) != 0) {
      os.writeUTF(label == null ? "" : label);
    }

    // Process field
    if ((flags & 0x8) != 0) {
      os.writeInt(size);
    }
  }

  /**
   * Gets the size.
   * @return the size.
   */
  public final int getSize() {
    return size;
  }

  /**
   * Adds the given flag bits.
   * @param val the flag bits.
   */
  public final void addFlag(final int val) {
    // flags is a byte, so bits above 0xFF in val are dropped.
    flags |= val;
  }

  public final byte getCode() { return code; }
}
