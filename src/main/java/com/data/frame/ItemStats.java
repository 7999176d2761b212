package com.data.frame;

import app.io.PacketBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The Class ItemStats.
 */
public final class ItemStats implements PacketBody {
	
	/** The details. */
	private ResultDetails details;
	
	/** The kind. */
	private byte kind;
	
	/** The score. */
	private int score;
	
	/** The label. */
	private String label;
	
	/** The rank. */
	private byte rank;

	/** The boolean fields. */
	private byte booleanFields = 0;
	
	/**
	 * Gets the kind.
	 * 
	 * @return the kind
	 */
	public final byte getKind() {
		return kind;
	}

	/* (non-Javadoc)
	 * @see app.io.PacketBody#read(java.io.DataInputStream)
	 */
	@Override
	public final void read(DataInputStream dataInputStream)
			throws IOException {
		// The flag order on the stream is kind 0x01, details 0x02, rank 0x04, label 0x08, score
		// 0x10, not the field declaration order. write must use the same order.
		booleanFields = dataInputStream.readByte();
		boolean kind = (booleanFields & 0x01) != 0;
		if (kind) {
			this.kind = dataInputStream.readByte();
		}
		boolean isDetails = (booleanFields & 0x02) != 0;
		if (isDetails) {
			// Details is prefixed by an unsigned 16-bit byte count and parsed from its own stream.
			// A zero length leaves details as it was before this call.
			int bytesLength = dataInputStream.readUnsignedShort();
			if (bytesLength > 0) {
				byte[] bytes = new byte[bytesLength];
				dataInputStream.readFully(bytes);
				{
					ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
							bytes
					);
					DataInputStream nestedIn = new DataInputStream(byteArrayInputStream);
					details = null;
					details = new ResultDetails();
					details.read(nestedIn);
					nestedIn.close();
					byteArrayInputStream.close();
				}
			}
		}
		boolean rank = (booleanFields & 0x04) != 0;
		if (rank) {
			this.rank = dataInputStream.readByte();
		}
		boolean label = (booleanFields & 0x08) != 0;
		if (label) {
			this.label = dataInputStream.readUTF();
		}
		boolean score = (booleanFields & 0x10) != 0;
		if (score) {
			this.score = dataInputStream.readInt();
		}

	}

	/* (non-Javadoc)
	 * @see app.io.PacketBody#write(java.io.DataOutputStream)
	 */
	@Override
	public final void write(DataOutputStream dataOutputStream)
			throws IOException {
		// Example: flags 0x11 give the flag byte, one kind byte and a four-byte score, 1 + 1 + 4 =
		// 6 bytes.
		dataOutputStream.writeByte(booleanFields);
		boolean kind = (booleanFields & 0x01) != 0;
		if (kind) {
			dataOutputStream.writeByte(this.kind);
		}
		boolean isDetails = (booleanFields & 0x02) != 0;
		if (isDetails) {
			// A flagged but null details is sent as length 0, which the reader skips.
			if (details == null) {
				dataOutputStream.writeShort(0);
			} else {
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				DataOutputStream nestedOut = new DataOutputStream(byteArrayOutputStream);
				details.write(nestedOut);
				byte[] bytes = byteArrayOutputStream.toByteArray();
				nestedOut.close();
				byteArrayOutputStream.close();
				dataOutputStream.writeShort(bytes.length);
				dataOutputStream.write(bytes);
			}
		}
		boolean rank = (booleanFields & 0x04) != 0;
		if (rank) {
			dataOutputStream.writeByte(this.rank);
		}
		boolean label = (booleanFields & 0x08) != 0;
		if (label) {
			// Null goes out as an empty string, so it reads back as "" rather than null.
			dataOutputStream.writeUTF(this.label == null ? "" : this.label);
		}
		boolean score = (booleanFields & 0x10) != 0;
		if (score) {
			dataOutputStream.writeInt(this.score);
		}

	}

	/**
	 * Gets the details.
	 * 
	 * @return the details
	 */
	public final ResultDetails getDetails() {
		return details;
	}

	/**
	 * Gets the rank.
	 * 
	 * @return the rank
	 */
	public final byte getRank() {
		return rank;
	}

	/**
	 * Gets the label.
	 * 
	 * @return the label
	 */
	public final String getLabel() {
		return label;
	}

	/**
	 * Gets the score.
	 * 
	 * @return the score
	 */
	public final int getScore() {
		// This returns 0 on a fresh instance whose score bit was clear. Unflagged fields are not
		// reset by read.
		return score;
	}

}
