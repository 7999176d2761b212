package com.data.frame;

import com.data.option.OptionalData;
import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The Class ItemEntry.
 */
public final class ItemEntry implements PacketBody {

	/** The visible. */
	private boolean visible;
	
	/** The price. */
	private int price;
	
	/** The locked. */
	private boolean locked;

	/** The enabled. */
	private boolean enabled;
	
	/** The kind. */
	private byte kind;
	
	/** The level. */
	private byte level;
	
	/** The quality. */
	private byte quality;
	
	/** The source. */
	private OptionalData source;
	
	/** The amount. */
	private int amount;
	
	/** The weight. */
	private int weight;

	/** The boolean fields. */
	private short booleanFields = 0;
	
	/**
	 * Gets the amount.
	 * 
	 * @return the amount
	 */
	public final int getAmount() {
		return amount;
	}

	/* (non-Javadoc)
	 * @see app.io.PacketBody#read(java.io.DataInputStream)
	 */
	@Override
	public final void read(DataInputStream dataInputStream)
			throws IOException {
		// The flags are a short because there are ten of them. Stream order: 0x01 amount (int),
		// 0x02 kind, 0x04 enabled, 0x08 level, 0x10 quality, 0x20 price (int), 0x40 weight (int),
		// 0x80 source, 0x100 locked, 0x200 visible.
		booleanFields = dataInputStream.readShort();
		boolean amount = (booleanFields & 0x01) != 0;
		if (amount) {
			this.amount = dataInputStream.readInt();
		}
		// Bit 0x02 fills kind. A field whose bit is clear keeps the value it held before this
		// call.
		boolean type = (booleanFields & 0x02) != 0;
		if (type) {
			kind = dataInputStream.readByte();
		}
		boolean enabled = (booleanFields & 0x04) != 0;
		if (enabled) {
			this.enabled = dataInputStream.readBoolean();
		}
		boolean level1 = (booleanFields & 0x08) != 0;
		if (level1) {
			level = dataInputStream.readByte();
		}
		boolean quality = (booleanFields & 0x10) != 0;
		if (quality) {
			this.quality = dataInputStream.readByte();
		}
		boolean price = (booleanFields & 0x20) != 0;
		if (price) {
			this.price = dataInputStream.readInt();
		}
		boolean weight = (booleanFields & 0x40) != 0;
		if (weight) {
			this.weight = dataInputStream.readInt();
		}
		boolean source = (booleanFields & 0x80) != 0;
		if (source) {
			// Source is prefixed by an unsigned 16-bit byte count and parsed from its own stream.
			// A zero length leaves source as it was before this call.
			int bytesLength = dataInputStream.readUnsignedShort();
			if (bytesLength > 0) {
				byte[] bytes = new byte[bytesLength];
				dataInputStream.readFully(bytes);
				{
					ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
							bytes
					);
					DataInputStream nestedIn = new DataInputStream(byteArrayInputStream);
					this.source = null;
					this.source = new OptionalData();
					this.source.read(nestedIn);
					nestedIn.close();
					byteArrayInputStream.close();
				}
			}
		}
		// Bits 0x100 and 0x200 only fit because the flags are a short. With a flag byte they would
		// be lost.
		boolean locked = (booleanFields & 0x100) != 0;
		if (locked) {
			this.locked = dataInputStream.readBoolean();
		}
		boolean visible = (booleanFields & 0x200) != 0;
		if (visible) {
			this.visible = dataInputStream.readBoolean();
		}
	}

	/* (non-Javadoc)
	 * @see app.io.PacketBody#write(java.io.DataOutputStream)
	 */
	@Override
	public final void write(DataOutputStream dataOutputStream)
			throws IOException {
		// Example: flags 0x0021 give 2 + 4 + 4 = 10 bytes, the flag short, amount and price.
		dataOutputStream.writeShort(booleanFields);
		boolean amount = (booleanFields & 0x01) != 0;
		if (amount) {
			dataOutputStream.writeInt(this.amount);
		}
		boolean type = (booleanFields & 0x02) != 0;
		if (type) {
			dataOutputStream.writeByte(kind);
		}
		boolean enabled = (booleanFields & 0x04) != 0;
		if (enabled) {
			dataOutputStream.writeBoolean(this.enabled);
		}
		boolean level = (booleanFields & 0x08) != 0;
		if (level) {
			dataOutputStream.writeByte(this.level);
		}
		boolean quality = (booleanFields & 0x10) != 0;
		if (quality) {
			dataOutputStream.writeByte(this.quality);
		}
		boolean price = (booleanFields & 0x20) != 0;
		if (price) {
			dataOutputStream.writeInt(this.price);
		}
		boolean weight = (booleanFields & 0x40) != 0;
		if (weight) {
			dataOutputStream.writeInt(this.weight);
		}
		// Writes must follow the same bit order as read. Moving a block shifts every later
		// field for the reader.
		boolean source = (booleanFields & 0x80) != 0;
		if (source) {
			// A flagged but null source is sent as length 0, which the reader skips.
			if (this.source == null) {
				dataOutputStream.writeShort(0);
			} else {
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				DataOutputStream nestedOut = new DataOutputStream(
						byteArrayOutputStream);
				this.source.write(nestedOut);
				byte[] bytes = byteArrayOutputStream.toByteArray();
				nestedOut.close();
				byteArrayOutputStream.close();
				// The source is buffered first because its size must be written before it.
				dataOutputStream.writeShort(bytes.length);
				dataOutputStream.write(bytes);
			}
		}
		boolean locked = (booleanFields & 0x100) != 0;
		if (locked) {
			dataOutputStream.writeBoolean(this.locked);
		}
		boolean visible = (booleanFields & 0x200) != 0;
		if (visible) {
			dataOutputStream.writeBoolean(this.visible);
		}
	}

	/**
	 * Gets the kind.
	 * 
	 * @return the kind
	 */
	public final byte getKind() {
		return kind;
	}

	/**
	 * Gets the level.
	 * 
	 * @return the level
	 */
	public final byte getLevel() {
		return level;
	}

	/**
	 * Gets the quality.
	 * 
	 * @return the quality
	 */
	public final byte getQuality() {
		return quality;
	}

	/**
	 * Gets the price.
	 * 
	 * @return the price
	 */
	public final int getPrice() {
		return price;
	}

	/**
	 * Gets the weight.
	 * 
	 * @return the weight
	 */
	public final int getWeight() {
		return weight;
	}

	/**
	 * Checks if is locked.
	 * 
	 * @return true, if is locked
	 */
	public final boolean isLocked() {
		// This returns false on a fresh instance whose locked bit was clear. No getter checks the
		// flags.
		return locked;
	}

	/**
	 * Checks if is visible.
	 * 
	 * @return true, if is visible
	 */
	public final boolean isVisible() {
		return visible;
	}

}
