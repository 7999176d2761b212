/*
 * Holds a map payload of five scalar fields and four array fields, and converts it to and from a
 * binary stream through read and write. A 16-bit presence mask leads the encoding, and read and
 * write test the same bits in the same order, so their byte layouts match. Int matrices go out as
 * a row count followed by each row's length and values, while MapLayer and LayerData entries are
 * each encoded into a separate buffer and written behind a byte-length prefix. presence changes
 * only in read: the setters store values without touching it, so a set value is written only when
 * its bit was already set by an earlier read.
 */
package com.app.codec;

import app.io.PacketBody;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Each bit of presence marks a field that is present on the wire.
public final class MapData implements PacketBody {
	/**
	 * Bitmask of present fields: 1 version, 2 revision, 4 timestamp, 8 size, 16 duration, 32 grid,
	 * 64 layers, 128 objects, 256 cells; it is a short because the cells bit needs more than eight
	 * bits.
	 */
	private short presence = 0x0000;
	private int version = 0x00000000;
	private int revision = 0x00000000;
	private long timestamp = 0x0000000000000000L;
	private int size = 0x00000000;
	private long duration = 0x0000000000000000L;
	private int[][] grid = null;
	private MapLayer[] layers = null;
	private LayerData[] objects = null;
	private int[][] cells = null;

	public final void setVersion(final int version) {
		this.version = version;
	}

	/**
	 * Each has method reports the presence bit as last read, not whether the matching setter was
	 * called.
	 */
	public final boolean hasVersion() {
		return (presence & 1) != 0;
	}

	public final int getVersion() {
		return version;
	}

	public final void setRevision(final int revision) {
		this.revision = revision;
	}

	public final boolean hasRevision() {
		return (presence & 2) != 0;
	}

	public final int getRevision() {
		return revision;
	}

	public final void setTimestamp(final long timestamp) {
		this.timestamp = timestamp;
	}

	public final boolean hasTimestamp() {
		return (presence & 4) != 0;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setSize(final int size) {
		this.size = size;
	}

	public final boolean hasSize() {
		return (presence & 8) != 0;
	}

	public final int getSize() {
		return size;
	}

	public final void setDuration(final long duration) {
		this.duration = duration;
	}

	public final boolean hasDuration() {
		return (presence & 16) != 0;
	}

	public final long getDuration() {
		return duration;
	}

	public final void setGrid(final int[][] grid) {
		this.grid = grid;
	}

	public final boolean hasGrid() {
		return (presence & 32) != 0;
	}

	public final int[][] getGrid() {
		return grid;
	}

	public final void setLayers(final MapLayer[] layers) {
		this.layers = layers;
	}

	public final boolean hasLayers() {
		return (presence & 64) != 0;
	}

	public final MapLayer[] getLayers() {
		return layers;
	}

	public final void setObjects(final LayerData[] objects) {
		this.objects = objects;
	}

	public final boolean hasObjects() {
		return (presence & 128) != 0;
	}

	public final LayerData[] getObjects() {
		return objects;
	}

	public final void setCells(final int[][] cells) {
		this.cells = cells;
	}

	public final boolean hasCells() {
		return (presence & 256) != 0;
	}

	public final int[][] getCells() {
		return cells;
	}

	@Override
	public final void read(final DataInputStream dataInputStream) throws IOException {
		// The mask is read first because every later field depends on it; a stream that ends
		// before a flagged field makes the DataInputStream read throw an EOFException.
		presence = dataInputStream.readShort();
		if ((presence & 1) != 0) {
			version = dataInputStream.readInt();
		}
		if ((presence & 2) != 0) {
			revision = dataInputStream.readInt();
		}
		if ((presence & 4) != 0) {
			timestamp = dataInputStream.readLong();
		}
		if ((presence & 8) != 0) {
			size = dataInputStream.readInt();
		}
		if ((presence & 16) != 0) {
			duration = dataInputStream.readLong();
		}
		if ((presence & 32) != 0) {
			// Cleared first so a count of 0 leaves grid null instead of keeping an earlier array;
			// for example, count 2 with row lengths 3 and 0 gives grid[0] three ints and grid[1]
			// null.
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
		// Nested bodies are each prefixed with their byte length; a length of 0 leaves the entry null.
		if ((presence & 64) != 0) {
			layers = null;
			int count = dataInputStream.readUnsignedShort();
			if (count > 0) {
				layers = new MapLayer[count];
				for (int index = 0; index < count; ++index) {
					int length = dataInputStream.readUnsignedShort();
					if (length > 0) {
						// Reading exactly length bytes and parsing them from their own stream
						// confines each MapLayer to its bytes, so the outer stream stays aligned
						// for the next entry.
						byte[] buffer = new byte[length];
						dataInputStream.readFully(buffer);
						ByteArrayInputStream byteIn = new ByteArrayInputStream(buffer);
						DataInputStream dataIn = new DataInputStream(byteIn);
						layers[index] = null;
						layers[index] = new MapLayer();
						layers[index].read(dataIn);
						dataIn.close();
						byteIn.close();
					}
				}
			}
		}
		if ((presence & 128) != 0) {
			// Same length-prefixed layout as layers, with LayerData as the element type.
			objects = null;
			int count = dataInputStream.readUnsignedShort();
			if (count > 0) {
				objects = new LayerData[count];
				for (int index = 0; index < count; ++index) {
					int length = dataInputStream.readUnsignedShort();
					if (length > 0) {
						byte[] buffer = new byte[length];
						dataInputStream.readFully(buffer);
						ByteArrayInputStream byteIn = new ByteArrayInputStream(buffer);
						DataInputStream dataIn = new DataInputStream(byteIn);
						objects[index] = null;
						objects[index] = new LayerData();
						objects[index].read(dataIn);
						dataIn.close();
						byteIn.close();
					}
				}
			}
		}
		if ((presence & 256) != 0) {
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
	}

	@Override
	public final void write(final DataOutputStream dataOutputStream) throws IOException {
		// The mask is written as held, initially 0, in which case only these two bytes are
		// emitted.
		dataOutputStream.writeShort(presence);
		if ((presence & 1) != 0) {
			dataOutputStream.writeInt(version);
		}
		if ((presence & 2) != 0) {
			dataOutputStream.writeInt(revision);
		}
		if ((presence & 4) != 0) {
			dataOutputStream.writeLong(timestamp);
		}
		if ((presence & 8) != 0) {
			dataOutputStream.writeInt(size);
		}
		if ((presence & 16) != 0) {
			dataOutputStream.writeLong(duration);
		}
		if ((presence & 32) != 0) {
			// A null matrix or null row is written as count 0, which read turns back into null, so
			// an empty row and a null row encode the same. writeShort keeps only the low 16 bits,
			// so counts and row lengths must stay within 0..65535 to match readUnsignedShort.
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
		if ((presence & 64) != 0) {
			int count = layers == null ? 0 : layers.length;
			dataOutputStream.writeShort(count);
			for (int index = 0; index < count; ++index) {
				if (layers[index] == null) {
					dataOutputStream.writeShort(0);
				} else {
					// Each layer is encoded into memory first because its byte length must precede
					// its bytes; a null entry becomes length 0 and reads back as null, and an
					// encoding over 65535 bytes would not fit the prefix.
					ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
					DataOutputStream dataOut = new DataOutputStream(byteOut);
					layers[index].write(dataOut);
					byte[] buffer = byteOut.toByteArray();
					dataOut.close();
					byteOut.close();
					dataOutputStream.writeShort(buffer.length);
					dataOutputStream.write(buffer);
				}
			}
		}
		if ((presence & 128) != 0) {
			int count = objects == null ? 0 : objects.length;
			dataOutputStream.writeShort(count);
			for (int index = 0; index < count; ++index) {
				if (objects[index] == null) {
					dataOutputStream.writeShort(0);
				} else {
					ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
					DataOutputStream dataOut = new DataOutputStream(byteOut);
					objects[index].write(dataOut);
					byte[] buffer = byteOut.toByteArray();
					dataOut.close();
					byteOut.close();
					dataOutputStream.writeShort(buffer.length);
					dataOutputStream.write(buffer);
				}
			}
		}
		if ((presence & 256) != 0) {
			// Encoded like grid, under bit 256.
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
	}
}
