package engine.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifImageTest {

	/**
	 * A 4x3 GIF of two frames, each 100 ms and one colour: red (index 1), then blue (index 2). The
	 * pixels are coded with 3-bit codes and a clear code before every pair, so that no LZW table
	 * entry is ever used.
	 */
	private static byte[] twoFrameGif() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write('G'); out.write('I'); out.write('F'); out.write('8'); out.write('9'); out.write('a');
		out.write(4); out.write(0); out.write(3); out.write(0);
		out.write(0x81); out.write(0); out.write(0); // global table of 4 colours
		int[] table = { 0x000000, 0xff0000, 0x0000ff, 0xffffff };
		for (int c : table) {
			out.write(c >> 16); out.write(c >> 8 & 0xff); out.write(c & 0xff);
		}
		for (int index = 1; index <= 2; index++) {
			out.write(0x21); out.write(0xf9); out.write(4); out.write(0); out.write(10); out.write(0); out.write(0); out.write(0);
			out.write(0x2c); out.write(0); out.write(0); out.write(0); out.write(0);
			out.write(4); out.write(0); out.write(3); out.write(0); out.write(0);
			out.write(2); // minimum code size: clear is 4, end is 5
			int acc = 0, bits = 0;
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			for (int i = 0; i <= 18; i++) {
				acc |= (i == 18 ? 5 : i % 3 == 0 ? 4 : index) << bits; // [clear, p, p] x 6, end
				bits += 3;
				if (bits >= 8) {
					data.write(acc & 0xff);
					acc >>= 8;
					bits -= 8;
				}
			}
			if (bits > 0) data.write(acc & 0xff);
			out.write(data.size());
			out.write(data.toByteArray(), 0, data.size());
			out.write(0);
		}
		out.write(0x3b);
		return out.toByteArray();
	}

	private static int colourAt(GifImage gif, long time) {
		Bitmap screen = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		gif.draw(new Canvas(screen), 2, 3, time);
		return screen.getPixel(2 + 3, 3 + 2);
	}

	@Test
	public void twoFramesDecodeAtTheirSizeAndPlayInTurn() {
		GifImage gif = GifImage.decode(new DataInputStream(new ByteArrayInputStream(twoFrameGif())));
		assertNotNull(gif);
		assertEquals(4, gif.getWidth());
		assertEquals(3, gif.getHeight());
		assertEquals(Color.RED, colourAt(gif, 0));
		assertEquals(Color.BLUE, colourAt(gif, 150));
		assertEquals(Color.RED, colourAt(gif, 250)); // the loop starts again after 200 ms
	}

	@Test
	public void aStreamThatIsNoGifGivesNull() {
		assertNull(GifImage.decode(new DataInputStream(new ByteArrayInputStream("PNG....".getBytes()))));
	}
}
