/*
 * Drives a Blinker on a white label through GameLoop ticks, with the Robolectric clock moved
 * forward 130 ms before each tick. For six frames the label's colour alternates between yellow and
 * white, which makes three blinks. On the seventh frame tick() reports that it is done and leaves
 * the label white.
 */
package app.credits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import app.bus.ScreenStack;
import app.ui.LabelWidget;
import java.time.Duration;
import mapp.access.GameLoop;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlinkerTest {
	private final Canvas screen = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));

	/**
	 * The shadow clock is moved first, so each tick sees exactly that many milliseconds pass.
	 */
	private void frame(long millis) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
		GameLoop.getInstance().tick(screen);
	}

	@Test
	public void aChangedAmountBlinksThreeTimesAndEndsOnTheLabelsOwnColour() {
		ScreenStack.getInstance().setSize(800, 480);
		LabelWidget money = new LabelWidget();
		money.setColor(Color.WHITE);
		Blinker blink = new Blinker(money, Color.YELLOW);
		// A 0 ms frame runs the loop once before the timed 130 ms steps begin.
		frame(0);

		int[] seen = new int[6];
		for (int i = 0; i < 6; i++) {
			frame(130);
			// tick() stays false during all six blinking phases and first returns true at the
			// seventh 130 ms frame, 910 ms after the start.
			assertFalse(blink.tick());
			seen[i] = money.getColor();
		}
		assertEquals(Color.YELLOW, seen[0]);
		assertEquals(Color.WHITE, seen[1]);
		assertEquals(Color.YELLOW, seen[4]);
		assertEquals(Color.WHITE, seen[5]);
		frame(130);
		assertTrue(blink.tick());
		assertEquals(Color.WHITE, money.getColor());
	}
}
