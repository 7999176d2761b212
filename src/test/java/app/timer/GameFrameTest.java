/*
 * Drives one game-loop tick on an offscreen bitmap twice the screen stack's size and checks both
 * of that tick's jobs: a timer with a zero interval fires within the tick, and a page opened on
 * the stack has its child drawn scaled to the canvas. The page is closed in finally so the shared
 * screen stack does not carry it into later tests.
 */
package app.timer;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import app.bus.ScreenStack;
import app.ui.view.Actor;
import app.ui.view.Container;
import mapp.access.GameLoop;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** One frame driven on a given canvas (in app.timer, to make a timer due at once). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameFrameTest {
	@Test
	public void oneFrameFiresTheExpiredTimersAndDrawsTheStacksViewsScaledToTheCanvas() {
		// The stack's logical size is 800x480, and the 1600x960 bitmap below makes the scale
		// factor 2 on each axis.
		ScreenStack.getInstance().setSize(800, 480);
		// A one-element array lets the lambda count its calls, since a captured local must be
		// effectively final.
		final int[] fired = {0};
		GameTimer due = new GameTimer((source, evt) -> fired[0]++, (byte) 0);
		// An interval of 0 makes the timer expire at once, so the very next tick fires it exactly
		// once.
		due.interval = 0;
		due.schedule();
		Actor page = new Actor();
		page.setBounds(0, 0, 800, 480);
		Container box = new Container() {
			@Override
			protected void onDraw(Canvas canvas) {
				Paint red = new Paint();
				red.setColor(Color.RED);
				canvas.drawRect(0, 0, getWidth(), getHeight(), red);
			}
		};
		// At scale 2 this 50x50 box at (100,100) covers canvas pixels 200 to 300 on each axis.
		box.setBounds(100, 100, 50, 50);
		page.appendChild(box);
		ScreenStack.getInstance().open(page);
		try {
			Bitmap screen = Bitmap.createBitmap(1600, 960, Bitmap.Config.ARGB_8888);
			GameLoop.getInstance().tick(new Canvas(screen));

			assertEquals(1, fired[0]);
			// Pixel (250,250) falls inside the scaled box, so it is red, while (100,100), where
			// the box would sit unscaled, must stay black.
			assertEquals(Color.RED, screen.getPixel(250, 250));
			assertEquals(Color.BLACK, screen.getPixel(100, 100));
		} finally {
			ScreenStack.getInstance().close(page);
		}
	}
}
