/*
 * Encodes one map layer as a 16-bit presence mask followed by up to twelve optional fields: two
 * bytes, three ints, two longs, two UTF strings and two int matrices. read and write test bits 1
 * through 2048 in the same order, so the mask written is the mask that tells read what follows.
 * addPresence lets a caller set bits, and write then emits whichever fields those bits select,
 * using the current field values.
 */
package com.app.codec;

import app.io.PacketBody;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Each bit of presence marks a field that is present on the wire.
public final class MapLayer implements PacketBody {
	/**
	 * Bits: 1 kind, 2 level, 4 width, 8 seed, 16 offsetX, 32 offsetY, 64 duration, 128 title, 256
	 * grid, 512 cells, 1024 note, 2048 extent.
	 */
	private short presence = 0x0000;
	private byte kind = 0;
	private byte level = 0;
	private int width = 0x00000000;
	private long seed = 0x0000000000000000L;
	private int offsetX = 0x00000000;
	private int offsetY = 0x00000000;
	private long duration = 0x0000000000000000L;
	private String title = null;
	private int[][] grid = null;
	private int[][] cells = null;
	private String note = null;
	private int extent = 0x00000000;

	public final byte getKind() {
		return kind;
	}

	public final void setKind(final byte kind) {
		this.kind = kind;
	}

	public final byte getLevel() {
		return level;
	}

	public final int getWidth() {
		return width;
	}

	public final long getSeed() {
		return seed;
	}

	public final void setOffsetX(final int offsetX) {
		this.offsetX = offsetX;
	}

	public final int getOffsetY() {
		return offsetY;
	}

	public final long getDuration() {
		return duration;
	}

	public final String getTitle() {
		return title;
	}

	public final int[][] getGrid() {
		return grid;
	}

	public final int[][] getCells() {
		return cells;
	}

	public final int getExtent() {
		return extent;
	}

	@Override
	public final void read(final DataInputStream dataInputStream) throws IOException {
		presence = dataInputStream.readShort();
		if ((presence & 1) != 0) {
			kind = dataInputStream.readByte();
		}
		if ((presence & 2) != 0) {
			level = dataInputStream.readByte();
		}
		if ((presence & 4) != 0) {
			width = dataInputStream.readInt();
		}
		if ((presence & 8) != 0) {
			seed = dataInputStream.readLong();
		}
		if ((presence & 16) != 0) {
			offsetX = dataInputStream.readInt();
		}
		if ((presence & 32) != 0) {
			offsetY = dataInputStream.readInt();
		}
		if ((presence & 64) != 0) {
			duration = dataInputStream.readLong();
		}
		if ((presence & 128) != 0) {
			// readUTF takes a two-byte length followed by modified UTF-8 bytes, the form writeUTF
			// produces.
			title = dataInputStream.readUTF();
		}
		if ((presence & 256) != 0) {
			// Cleared first so a count of 0 leaves grid null; zero-length rows also stay null.
			grid = null;
			int count = dataInputStream.readUnsignedShort();
			if (count > 0) {
				grid = new int[count][];
				for (int index = 0; index < count; ++index) {
					int rowCount = dataInputStream.readUnsignedShort();
					if (rowCount > 0) {
						grid[index] = new int[rowCount];
						for (int column = 0; column < rowCount; ++column) {
							grid[index][column] = dataInputStream.readInt();
						}
					}
				}
			}
		}
		if ((presence & 512) != 0) {
			cells = null;
			int count = dataInputStream.readUnsignedShort();
			if (count > 0) {
				cells = new int[count][];
				for (int index = 0; index < count; ++index) {
					int rowCount = dataInputStream.readUnsignedShort();
					if (rowCount > 0) {
						cells[index] = new int[rowCount];
						for (int column = 0; column < rowCount; ++column) {
							cells[index][column] = dataInputStream.readInt();
						}
					}
				}
			}
		}
		if ((presence & 1024) != 0) {
			note = dataInputStream.readUTF();
		}
		if ((presence & 2048) != 0) {
			extent = dataInputStream.readInt();
		}
	}

	@Override
	public final void write(final DataOutputStream dataOutputStream) throws IOException {
		dataOutputStream.writeShort(presence);
		if ((presence & 1) != 0) {
			dataOutputStream.writeByte(kind);
		}
		if ((presence & 2) != 0) {
			dataOutputStream.writeByte(level);
		}
		if ((presence & 4) != 0) {
			dataOutputStream.writeInt(width);
		}
		if ((presence & 8) != 0) {
			dataOutputStream.writeLong(seed);
		}
		if ((presence & 16) != 0) {
			dataOutputStream.writeInt(offsetX);
		}
		if ((presence & 32) != 0) {
			dataOutputStream.writeInt(offsetY);
		}
		if ((presence & 64) != 0) {
			dataOutputStream.writeLong(duration);
		}
		if ((presence & 128) != 0) {
			// A null title is written as the empty string, so after a round trip it reads back as
			// "" rather than null; writeUTF throws UTFDataFormatException if the encoded text
			// exceeds 65535 bytes.
			dataOutputStream.writeUTF(title != null ? title : "");
		}
		if ((presence & 256) != 0) {
			// Null matrix or null row becomes count 0; counts above 65535 lose their high bits in
			// writeShort.
			int count = grid == null ? 0 : grid.length;
			dataOutputStream.writeShort(count);
			for (int index = 0; index < count; ++index) {
				int rowCount = grid[index] == null ? 0 : grid[index].length;
				dataOutputStream.writeShort(rowCount);
				for (int column = 0; column < rowCount; ++column) {
					dataOutputStream.writeInt(grid[index][column]);
				}
			}
		}
		if ((presence & 512) != 0) {
			int count = cells == null ? 0 : cells.length;
			dataOutputStream.writeShort(count);
			for (int index = 0; index < count; ++index) {
				int rowCount = cells[index] == null ? 0 : cells[index].length;
				dataOutputStream.writeShort(rowCount);
				for (int column = 0; column < rowCount; ++column) {
					dataOutputStream.writeInt(cells[index][column]);
				}
			}
		}
		if ((presence & 1024) != 0) {
			dataOutputStream.writeUTF(note != null ? note : "");
		}
		if ((presence & 2048) != 0) {
			dataOutputStream.writeInt(extent);
		}
	}

	/**
	 * The compound assignment narrows the result to short, so bits above 15 are dropped; for
	 * example, addPresence(1 | 128) makes write emit kind and title.
	 */
	public final void addPresence(final int flag) {
		presence |= flag;
	}
}
