/*
 * Robolectric tests of CustomActivity on an xhdpi landscape screen of 854x480 dp. Game counts its
 * onGameStart calls and records ScreenStack's size at that moment. setUp zeroes the shared
 * ScreenStack first, so any size seen at start came from this activity. One test checks that the
 * start runs once, even across a pause and resume, with the logical size already set. The other
 * draws one frame through GameLoop.tick, then sends a down touch in view pixels and expects the
 * button's press action to get it back in logical units.
 */
package mapp.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import app.bus.ScreenStack;
import app.dispatch.Event;
import app.dispatch.touch.TouchEvent;
import app.ui.view.Actor;
import app.ui.view.Container;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The game activity's start and its touch chain, on a 1708x960 landscape display. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w854dp-h480dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomActivityTest {
	/** Records what the engine has done when the game's own start runs. */
	public static class Game extends CustomActivity {
		int starts;
		int widthAtStart;
		int heightAtStart;

		@Override
		public void onGameStart() {
			starts++;
			// Read during the call, so the test sees whether the stack was sized before the game's
			// start ran.
			widthAtStart = ScreenStack.getInstance().getWidth();
			heightAtStart = ScreenStack.getInstance().getHeight();
		}
	}

	@Before
	public void setUp() {
		ScreenStack.getInstance().setSize(0, 0);
	}

	@Test
	public void onGameStartRunsOnceAfterTheStackHasTheLogicalSize() {
		ActivityController<Game> controller = Robolectric.buildActivity(Game.class).setup();
		controller.pause().resume();

		Game game = controller.get();
		assertEquals(1, game.starts);
		// 854x480 is the display in dp; at xhdpi's density of 2 that is the 1708x960 pixels.
		assertEquals(854, game.widthAtStart);
		assertEquals(480, game.heightAtStart);
	}

	@Test
	public void aTouchOnTheGameViewReachesTheWidgetUnderItAtLogicalCoordinates() {
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		View view = ((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		final List<Event> pressed = new ArrayList<Event>();
		Actor page = new Actor();
		page.setBounds(0, 0, 854, 480);
		Container button = new Container();
		button.setBounds(100, 100, 50, 50);
		button.setPressAction((source, evt) -> pressed.add(evt));
		page.appendChild(button);
		ScreenStack.getInstance().open(page);
		try {
			// Touch areas come from the last drawn frame.
			GameLoop.getInstance().tick(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
			long now = SystemClock.uptimeMillis();
			// Logical 125 is scaled to view pixels: on a view 1708 wide, 125 * 1708 / 854 = 250.
			float x = 125f * view.getWidth() / 854;
			float y = 125f * view.getHeight() / 480;
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));

			assertEquals(1, pressed.size());
			TouchEvent touch = (TouchEvent) pressed.get(0);
			assertEquals(125, touch.x);
			assertEquals(125, touch.y);
		} finally {
			// Closed in finally so the singleton stack doesn't keep the page for other tests.
			ScreenStack.getInstance().close(page);
		}
	}
}
