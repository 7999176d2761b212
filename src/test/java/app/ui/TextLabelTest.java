/*
 * Renders a 200x30 label holding "WW" with right alignment onto a bitmap of the same size, then
 * scans every pixel for the leftmost drawn column. That column must fall past x = 150, so the text
 * was drawn against the right edge. Afterwards getHorizontalAlign is still expected to report
 * Left, so the call moves the text without changing that value.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import mapp.access.BareGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import ui.text.HAlign;

/** A label's setHorizontalAlign, as ItemCard, ItemInfoPopup, ZenvarioWindow and MessageBox call it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextLabelTest {
	@Test
	public void itAlignsTheTextAndLeavesTheLabelInPlace() {
		Robolectric.buildActivity(BareGame.class).create();
		LabelWidget label = new LabelWidget();
		label.setSize(200, 30);
		label.setText("WW");
		label.setHorizontalAlign(HAlign.Right);

		Bitmap bitmap = Bitmap.createBitmap(200, 30, Bitmap.Config.ARGB_8888);
		label.render(new Canvas(bitmap));
		// The scan starts at 200, past the last column, so a bitmap with nothing drawn fails the
		// check below.
		int left = 200;
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 30; y++) {
				// A new ARGB_8888 bitmap is all 0 (fully transparent), so any other value is ink.
				if (bitmap.getPixel(x, y) != 0) {
					left = Math.min(left, x);
				}
			}
		}
		assertTrue("the text starts at " + left, left > 150 && left < 200);
		assertEquals(HAlign.Left, label.getHorizontalAlign());
	}
}
