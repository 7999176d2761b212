package com.app.protocol;

import app.io.PacketBody;
import com.app.map.Placement;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * EntryItem holds optional metadata, an enabled state, a placement and a count.
 */
public final class EntryItem
  implements PacketBody {

  /**
   * All optional fields are represented by flags
   */
  private byte flags = 0;

  /**
   * The meta-data.
   */
  private Metadata meta;

  /**
   * The enabled state.
   */
  private boolean enabled;

  /**
   * The placement.
   */
  private Placement content;

  /**
   * The count.
   */
  private int count;

  // Methods

  /**
   * Sets the count.
   * @param count the count.
   */
  public final void setCount(final int count) {
    // Setting a value does not set its flag bit. Without addFlag(0x8) the count is not written.
    this.count = count;
  }

  /**
   * Sets the placement.
   * @param content the placement.
   */
  public final void setContent(final Placement content) {
    // Content is written only if bit 0x4 is set through addFlag.
    this.content = content;
  }

  /**
   * Sets the meta-data.
   * @param meta the meta-data.
   */
  public final void setMeta(final Metadata meta) {
    // Meta is written only if bit 0x1 is set through addFlag.
    this.meta = meta;
  }

  /** {@inheritDoc} */
  @Override
  public final void read(final DataInputStream is)
    throws IOException {

    // Read flags
    flags = is.readByte();

    // Process field
    if ((flags & 0x1) != 0) {
      // Bit 0x1 carries metadata, length-prefixed. A length of 0 leaves meta unchanged.
      final int length = is.readUnsignedShort();
      if (length > 0) {
        final byte[] bytes = new byte[length];
        is.readFully(bytes);
        final ByteArrayInputStream byteStream =
          new ByteArrayInputStream(bytes);
        final DataInputStream dataStream =
          new DataInputStream(byteStream);
        meta = null;
        meta = new Metadata();
        meta.read(dataStream);
        dataStream.close();
        byteStream.close();
      }
    }

    // Process field
    if ((flags & 0x2) != 0) {
      // Bit 0x2 is a single boolean byte with no length prefix.
      enabled = is.readBoolean();
    }

    // Process field
    if ((flags & 0x4) != 0) {
      // Bit 0x4 carries the placement, length-prefixed like meta.
      final int length = is.readUnsignedShort();
      if (length > 0) {
        final byte[] bytes = new byte[length];
        is.readFully(bytes);
        final ByteArrayInputStream byteStream =
          new ByteArrayInputStream(bytes);
        final DataInputStream dataStream =
          new DataInputStream(byteStream);
        content = null;
        content = new Placement();
        content.read(dataStream);
        dataStream.close();
        byteStream.close();
      }
    }

    // Process field
    if ((flags & 0x8) != 0) {
      // Bit 0x8 is a four-byte count. The reader must follow the same bit order as write.
      count = is.readInt();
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
      if (meta == null) {
        // Write empty record
        os.writeShort(0);
      }
      else {
        // Get record byte array
        final ByteArrayOutputStream byteStream =
          new ByteArrayOutputStream();
        final DataOutputStream dataStream =
          new DataOutputStream(byteStream);
        meta.write(dataStream);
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
      os.writeBoolean(enabled);
    }

    // Process field
    if ((flags & 0x4) != 0) {
      if (content == null) {
        // Write empty record
        os.writeShort(0);
      }
      else {
        // Get record byte array
        final ByteArrayOutputStream byteStream =
          new ByteArrayOutputStream();
        final DataOutputStream dataStream =
          new DataOutputStream(byteStream);
        content.write(dataStream);
        final byte[] bytes = byteStream.toByteArray();
        dataStream.close();
        byteStream.close();
        // Write record byte array
        os.writeShort(bytes.length);
        os.write(bytes);
      }
    }

    // Process field
    if ((flags & 0x8) != 0) {
      os.writeInt(count);
    }
  }

  /**
   * Sets the enabled.
   * @param enabled true if enabled.
   */
  public final void setEnabled(final boolean enabled) {
    // Enabled is written only if bit 0x2 is set through addFlag.
    this.enabled = enabled;
  }

  /**
   * Indicates that a meta-data is present.
   * @return true if present.
   */
  public final boolean hasMeta() {
    // Reports the flag bit only. Meta can still be null when its record had length 0.
    return (flags & 0x1) != 0;
  }

  /**
   * Gets the meta-data.
   * @return the meta-data.
   */
  public final Metadata getMeta() {
    return meta;
  }

  /**
   * Indicates that the enabled is present.
   * @return true if present.
   */
  public final boolean hasEnabled() {
    return (flags & 0x2) != 0;
  }

  /**
   * Gets the enabled status.
   * @return true if enabled.
   */
  public final boolean isEnabled() {
    return enabled;
  }

  /**
   * Indicates that a placement is present.
   * @return true if present.
   */
  public final boolean hasContent() {
    return (flags & 0x4) != 0;
  }

  /**
   * Gets the placement.
   * @return the placement.
   */
  public final Placement getContent() {
    return content;
  }

  /**
   * Gets the count.
   * @return the count.
   */
  public final int getCount() {
    return count;
  }

  /**
   * Adds the given flag bits.
   * @param val the flag bits.
   */
  public final void addFlag(final int val) {
    // flags is a byte, so the compound assignment keeps only the low 8 bits of val. Bits above
    // 0xFF are dropped.
    flags |= val;
  }

  public final int getSlotId() { return count; }
  public final Metadata getItem() { return meta; }
  public final Metadata getMetadata() { return meta; }
  public final boolean isEnabledChanged() { return hasEnabled(); }
  public final boolean isMetaChanged() { return hasMeta(); }
  public final boolean isCountChanged() { return (flags & 8) != 0; }
}
