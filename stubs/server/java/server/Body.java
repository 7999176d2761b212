// Stand-in for the game server (which can't be had): writes and reads packet bodies in the client's
// flag-mask codec, the one every app.io.PacketBody uses.
package server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A body as the client reads it: a presence mask (1, 2, 4 or 8 bytes, per record class), then only
 * the flagged fields in ascending bit order (DataOutputStream; strings by writeUTF; arrays a u16
 * count and the items; a nested record a u16 length and its bytes). Fields are added in bit order:
 * {@code new Body(1).utf(0x1, account).utf(0x2, key)}.
 */
public final class Body {
	private final int maskBytes;
	private long mask;
	private final ByteArrayOutputStream fields = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(fields);

	public Body(int maskBytes) {
		this.maskBytes = maskBytes;
	}

	interface Field {
		void write(DataOutputStream out) throws IOException;
	}

	/** Any field the helpers below don't write, e.g. an array of strings. */
	Body put(long bit, Field field) {
		if (Long.bitCount(bit) != 1 || Long.compareUnsigned(bit, mask) <= 0) {
			throw new IllegalArgumentException("One bit a field, in ascending order: 0x" + Long.toHexString(bit));
		}
		try {
			field.write(out);
		} catch (IOException e) {
			throw new UncheckedIOException(e); // writing to memory does not fail
		}
		mask |= bit;
		return this;
	}

	public Body b(long bit, int value) {
		return put(bit, o -> o.writeByte(value));
	}

	public Body s(long bit, int value) {
		return put(bit, o -> o.writeShort(value));
	}

	public Body i(long bit, int value) {
		return put(bit, o -> o.writeInt(value));
	}

	public Body l(long bit, long value) {
		return put(bit, o -> o.writeLong(value));
	}

	public Body z(long bit, boolean value) {
		return put(bit, o -> o.writeBoolean(value));
	}

	public Body utf(long bit, String value) {
		return put(bit, o -> o.writeUTF(value == null ? "" : value));
	}

	public Body shorts(long bit, short... values) {
		return put(bit, o -> {
			o.writeShort(values.length);
			for (short value : values) {
				o.writeShort(value);
			}
		});
	}

	/** A jagged int array: a u16 row count, then each row as a u16 length and its ints. */
	public Body ints(long bit, int[][] rows) {
		return put(bit, o -> {
			o.writeShort(rows.length);
			for (int[] row : rows) {
				o.writeShort(row.length);
				for (int value : row) {
					o.writeInt(value);
				}
			}
		});
	}

	public Body ints(long bit, int... values) {
		return put(bit, o -> {
			o.writeShort(values.length);
			for (int value : values) {
				o.writeInt(value);
			}
		});
	}

	public Body byteArray(long bit, byte... values) {
		return put(bit, o -> {
			o.writeShort(values.length);
			o.write(values);
		});
	}

	public Body utfs(long bit, List<String> values) {
		return put(bit, o -> {
			o.writeShort(values.size());
			for (String value : values) {
				o.writeUTF(value);
			}
		});
	}

	public Body bools(long bit, boolean... values) {
		return put(bit, o -> {
			o.writeShort(values.length);
			for (boolean value : values) {
				o.writeBoolean(value);
			}
		});
	}

	public Body msg(long bit, Body record) {
		byte[] bytes = record.bytes();
		return put(bit, o -> {
			o.writeShort(bytes.length);
			o.write(bytes);
		});
	}

	public Body msgs(long bit, List<Body> records) {
		return blobs(bit, records.stream().map(Body::bytes).toList());
	}

	/** An array of records already in their bytes (e.g. template files). */
	public Body blobs(long bit, List<byte[]> records) {
		return put(bit, o -> {
			o.writeShort(records.size());
			for (byte[] record : records) {
				o.writeShort(record.length);
				o.write(record);
			}
		});
	}

	public byte[] bytes() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int k = maskBytes - 1; k >= 0; k--) {
			bytes.write((int) (mask >>> (8 * k)));
		}
		bytes.writeBytes(fields.toByteArray());
		return bytes.toByteArray();
	}

	/** The fields of a read body by bit; an absent field is null. */
	public static final class Fields {
		private final Object[] values;

		Fields(Object[] values) {
			this.values = values;
		}

		public Object get(long bit) {
			int index = Long.numberOfTrailingZeros(bit);
			return index < values.length ? values[index] : null;
		}
	}

	/**
	 * Reads a body whose fields, from bit 0x1 upward, have the types given one letter each: b byte,
	 * s short, i int, l long, z boolean, u string, r one record (its bytes), m array of records (each
	 * as its bytes). Bits past the last type are not read. A missing payload reads as no fields.
	 */
	public static Fields read(byte[] payload, int maskBytes, String types) throws IOException {
		Object[] values = new Object[types.length()];
		if (payload == null) {
			return new Fields(values);
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
		long mask = 0;
		for (int k = 0; k < maskBytes; k++) {
			mask = mask << 8 | in.readUnsignedByte();
		}
		for (int k = 0; k < types.length(); k++) {
			if ((mask & 1L << k) == 0) {
				continue;
			}
			switch (types.charAt(k)) {
			case 'b' -> values[k] = in.readByte();
			case 's' -> values[k] = in.readShort();
			case 'i' -> values[k] = in.readInt();
			case 'l' -> values[k] = in.readLong();
			case 'z' -> values[k] = in.readBoolean();
			case 'u' -> values[k] = in.readUTF();
			case 'r' -> values[k] = in.readNBytes(in.readUnsignedShort());
			case 'm' -> {
				List<byte[]> records = new ArrayList<>();
				for (int n = in.readUnsignedShort(); n > 0; n--) {
					records.add(in.readNBytes(in.readUnsignedShort()));
				}
				values[k] = records;
			}
			default -> throw new IllegalArgumentException("Unknown field type " + types.charAt(k));
			}
		}
		return new Fields(values);
	}
}
