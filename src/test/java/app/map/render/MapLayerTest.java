/*
 * Checks how MapLayer.load reports a map picture's size against the screen size: map 1 keeps its
 * own 1600 x 480 on the 854 x 480 screen set by the qualifiers, and after the screen stack is
 * resized larger in both directions, the same map reports the screen's size instead.
 */
package app.map.render;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.bus.ScreenStack;
import mapp.access.BareGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w854dp-h480dp-land")
public class MapLayerTest {
	@Test
	public void aMapPictureSmallerThanTheScreenCountsAsScreenSized() {
		Robolectric.buildActivity(BareGame.class).create();
		// map/img/1.jpg is 1600 x 480.
		MapLayer wide = MapLayer.load(1);
		assertEquals(1600, wide.getWidth());
		assertEquals(480, wide.getHeight());

		// 2000 x 600 exceeds the picture on both sides, so the next load reports 2000 x 600 rather
		// than 1600 x 480.
		ScreenStack.getInstance().setSize(2000, 600);
		MapLayer small = MapLayer.load(1);
		assertEquals(2000, small.getWidth());
		assertEquals(600, small.getHeight());
	}
}
