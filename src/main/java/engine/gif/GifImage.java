package engine.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An animated GIF decoded into one full-size bitmap per frame. draw picks the frame that is on
 * screen at the given time, looping over the frames' delays.
 */
public final class GifImage {
	private final int width, height;
	private final Bitmap[] frames;
	private final int[] ends; // the time each frame ends, in ms from the loop's start

	private GifImage(final int width, final int height, final Bitmap[] frames, final int[] ends) {
		this.width = width;
		this.height = height;
		this.frames = frames;
		this.ends = ends;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Draws the frame shown at timeMs with its top left corner at (x, y).
	 */
	public void draw(final Canvas canvas, final int x, final int y, final long timeMs) {
		final long t = timeMs % ends[ends.length - 1];
		int i = 0;
		while (i < ends.length - 1 && t >= ends[i]) {
			i++;
		}
		canvas.drawBitmap(frames[i], x, y, null);
	}

	/**
	 * Reads a whole GIF from the stream. Returns null when it is not a GIF, has no frame or ends
	 * early.
	 */
	public static GifImage decode(final DataInputStream in) {
		try {
			return new Decoder(in).read();
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	private static final class Decoder {
		private final DataInputStream in;
		private int width, height;
		private int[] globalTable;
		private int[] screen; // the composed picture, ARGB
		private final java.util.List<Bitmap> frames = new java.util.ArrayList<Bitmap>();
		private final java.util.List<Integer> delays = new java.util.ArrayList<Integer>();
		// graphic control of the next image
		private int delay, dispose, transparent = -1;

		Decoder(final DataInputStream in) {
			this.in = in;
		}

		private int u16() throws IOException {
			return in.readUnsignedByte() | in.readUnsignedByte() << 8;
		}

		private int[] colorTable(final int size) throws IOException {
			final int[] table = new int[size];
			for (int i = 0; i < size; i++) {
				table[i] = 0xff000000 | in.readUnsignedByte() << 16 | in.readUnsignedByte() << 8
						| in.readUnsignedByte();
			}
			return table;
		}

		// the data sub-blocks that follow, joined
		private byte[] blocks() throws IOException {
			final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			for (int n = in.readUnsignedByte(); n > 0; n = in.readUnsignedByte()) {
				final byte[] b = new byte[n];
				in.readFully(b);
				out.write(b, 0, n);
			}
			return out.toByteArray();
		}

		GifImage read() throws IOException {
			final byte[] sig = new byte[6];
			in.readFully(sig);
			if (sig[0] != 'G' || sig[1] != 'I' || sig[2] != 'F') {
				return null;
			}
			width = u16();
			height = u16();
			final int flags = in.readUnsignedByte();
			in.readUnsignedByte(); // background colour index
			in.readUnsignedByte(); // aspect ratio
			if ((flags & 0x80) != 0) {
				globalTable = colorTable(2 << (flags & 7));
			}
			screen = new int[width * height];
			for (int b = in.readUnsignedByte(); b != 0x3b; b = in.readUnsignedByte()) {
				if (b == 0x21) {
					final int label = in.readUnsignedByte();
					final byte[] data = blocks();
					if (label == 0xf9 && data.length >= 4) {
						dispose = (data[0] >> 2) & 7;
						delay = (data[1] & 0xff | (data[2] & 0xff) << 8) * 10;
						transparent = (data[0] & 1) != 0 ? data[3] & 0xff : -1;
					}
				} else if (b == 0x2c) {
					readImage();
				} else {
					throw new IOException("bad block " + b);
				}
			}
			if (frames.isEmpty()) {
				return null;
			}
			final int[] ends = new int[frames.size()];
			int t = 0;
			for (int i = 0; i < ends.length; i++) {
				t += delays.get(i) > 0 ? delays.get(i) : 100; // no delay: a tenth of a second
				ends[i] = t;
			}
			return new GifImage(width, height, frames.toArray(new Bitmap[0]), ends);
		}

		private void readImage() throws IOException {
			final int left = u16(), top = u16(), w = u16(), h = u16();
			final int flags = in.readUnsignedByte();
			int[] table = globalTable;
			if ((flags & 0x80) != 0) {
				table = colorTable(2 << (flags & 7));
			}
			final int minCodeSize = in.readUnsignedByte();
			final byte[] pixels = lzw(blocks(), minCodeSize, w * h);
			final int[] before = dispose == 3 ? screen.clone() : null;
			final boolean interlaced = (flags & 0x40) != 0;
			for (int row = 0; row < h; row++) {
				final int y = top + (interlaced ? interlacedRow(row, h) : row);
				for (int col = 0; col < w; col++) {
					final int index = pixels[row * w + col] & 0xff;
					final int x = left + col;
					if (index != transparent && x < width && y < height && index < table.length) {
						screen[y * width + x] = table[index];
					}
				}
			}
			frames.add(Bitmap.createBitmap(screen, width, height, Bitmap.Config.ARGB_8888));
			delays.add(delay);
			if (dispose == 2) { // back to transparent
				for (int y = top; y < top + h && y < height; y++) {
					for (int x = left; x < left + w && x < width; x++) {
						screen[y * width + x] = 0;
					}
				}
			} else if (before != null) { // back to the picture before this frame
				screen = before;
			}
			delay = 0;
			dispose = 0;
			transparent = -1;
		}

		// the picture row that the n-th stored row of an interlaced image is
		private static int interlacedRow(int n, final int h) {
			final int[] start = { 0, 4, 2, 1 }, step = { 8, 8, 4, 2 };
			for (int pass = 0; pass < 4; pass++) {
				final int rows = (h - start[pass] + step[pass] - 1) / step[pass];
				if (n < rows) {
					return start[pass] + n * step[pass];
				}
				n -= rows;
			}
			return 0;
		}

		// GIF's variable-width LZW; codes are packed from the least significant bit
		private static byte[] lzw(final byte[] data, final int minCodeSize, final int count) {
			final byte[] out = new byte[count];
			final int clear = 1 << minCodeSize, end = clear + 1;
			final int[] prefix = new int[4096];
			final byte[] suffix = new byte[4096], stack = new byte[4097];
			for (int i = 0; i < clear; i++) {
				suffix[i] = (byte) i;
			}
			int size = minCodeSize + 1, next = end + 1, old = -1;
			byte first = 0;
			int bits = 0, acc = 0, pos = 0, n = 0;
			while (n < count) {
				while (bits < size) {
					if (pos >= data.length) {
						return out; // short data: the rest stays index 0
					}
					acc |= (data[pos++] & 0xff) << bits;
					bits += 8;
				}
				int code = acc & ((1 << size) - 1);
				acc >>>= size;
				bits -= size;
				if (code == clear) {
					size = minCodeSize + 1;
					next = end + 1;
					old = -1;
					continue;
				}
				if (code == end) {
					break;
				}
				if (old == -1) {
					out[n++] = suffix[code];
					old = code;
					first = suffix[code];
					continue;
				}
				final int in = code;
				int top = 0;
				if (code >= next) { // the code being defined now: old's string plus its first byte
					stack[top++] = first;
					code = old;
				}
				while (code >= clear) {
					stack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code];
				stack[top++] = first;
				while (top > 0 && n < count) {
					out[n++] = stack[--top];
				}
				if (next < 4096) {
					prefix[next] = old;
					suffix[next] = first;
					next++;
					if (next == 1 << size && size < 12) {
						size++;
					}
				}
				old = in;
			}
			return out;
		}
	}
}
