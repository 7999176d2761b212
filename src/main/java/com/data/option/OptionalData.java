package com.data.option;

import app.io.PacketBody;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The Class OptionalData.
 */
public final class OptionalData implements PacketBody {

	/** The chars. */
	private byte[] chars;
	
	/** The field value. */
	private short fieldValue;
	
	/** The number. */
	private byte number;

	/** The boolean fields. */
	private byte booleanFields = 0;
	
	/* (non-Javadoc)
	 * @see app.io.PacketBody#read(java.io.DataInputStream)
	 */
	@Override
	public final void read(DataInputStream dataInputStream)
			throws IOException {
		// The flag byte comes first. Bit 0x01 marks chars, 0x02 fieldValue and 0x04 number, and
		// the fields follow in that bit order, which write must mirror.
		booleanFields = dataInputStream.readByte();
		boolean isChars = (booleanFields & 0x01) != 0;
		if (isChars) {
			// This is reset only when the chars bit is set. A zero length leaves it null, so an
			// empty array and null both read back as null.
			chars = null;
			int charsLength = dataInputStream.readUnsignedShort();
			if (charsLength > 0) {
				chars = new byte[charsLength];
				for (int i = 0; i < charsLength; i++) {
					chars[i] = dataInputStream.readByte();
				}
			}
		}
		// A field whose bit is clear keeps the value it held before this call.
		boolean fieldValue = (booleanFields & 0x02) != 0;
		if (fieldValue) {
			this.fieldValue = dataInputStream.readShort();
		}
		boolean specialNumber = (booleanFields & 0x04) != 0;
		if (specialNumber) {
			number = dataInputStream.readByte();
		}

	}

	/* (non-Javadoc)
	 * @see app.io.PacketBody#write(java.io.DataOutputStream)
	 */
	@Override
	public final void write(DataOutputStream dataOutputStream)
			throws IOException {
		// Example: flags 0x03 with three chars and a fieldValue give 1 + 2 + 3 + 2 = 8 bytes.
		dataOutputStream.writeByte(booleanFields);
		boolean chars = (booleanFields & 0x01) != 0;
		if (chars) {
			int charsLength = this.chars == null ? 0 : this.chars.length;
			// The length goes out as 16 bits and is read back unsigned, so it covers 0 to 65535.
			dataOutputStream.writeShort(charsLength);
			for (int i = 0; i < charsLength; i++) {
				dataOutputStream.writeByte(this.chars[i]);
			}
		}
		boolean fieldValue = (booleanFields & 0x02) != 0;
		if (fieldValue) {
			dataOutputStream.writeShort(this.fieldValue);
		}
		boolean specialNumber = (booleanFields & 0x04) != 0;
		if (specialNumber) {
			dataOutputStream.writeByte(number);
		}

	}

	/**
	 * Checks for chars.
	 * 
	 * @return true, if successful
	 */
	public final boolean hasChars() {
		// This reflects only the flag. With a zero length it returns true while getChars returns
		// null.
		return (booleanFields & 0x01) != 0;
	}

	/**
	 * Gets the chars.
	 * 
	 * @return the chars
	 */
	public final byte[] getChars() {
		return chars;
	}

	/**
	 * Checks for field value.
	 * 
	 * @return true, if successful
	 */
	public final boolean hasFieldValue() {
		return (booleanFields & 0x02) != 0;
	}

	/**
	 * Gets the field value.
	 * 
	 * @return the field value
	 */
	public final short getFieldValue() {
		return fieldValue;
	}

	/**
	 * Checks for number.
	 * 
	 * @return true, if successful
	 */
	public final boolean hasNumber() {
		return (booleanFields & 0x04) != 0;
	}

	/**
	 * Gets the number.
	 * 
	 * @return the number
	 */
	public final byte getNumber() {
		return number;
	}

	public final boolean hasCount() { return hasFieldValue(); }
	public final short getCount() { return fieldValue; }
	public final boolean hasData() { return hasChars(); }
	public final byte[] getData() { return chars; }
	public final boolean hasLevel() { return hasNumber(); }
	public final byte getLevel() { return number; }
}
