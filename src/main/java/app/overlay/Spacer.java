package app.overlay;

import android.graphics.Canvas;

import com.a.records.Block;

/**
 * A sprite with a fixed size that draws only its frames.
 */
final class Spacer extends BaseSprite {
	/**
	 * Construct an instance to draw the specified data.
	 * 
	 * @param b The representative {@link Block}.
	 */
	Spacer (final Block b) {
		super(b);

		// Set the height and width.
		height = 96;
		// The fixed 96 x 64 size replaces whatever size the block gave.
		width = 64;
	}

	/*
	 * (non-Javadoc)
	 * @see app.overlay.BaseSprite#draw(android.graphics.Canvas,
	 * app.overlay.Viewport)
	 */
	@Override
	final void draw (final Canvas canvas, final Viewport viewport) {
		// Determine the screen position.
		float top = y, left = x - viewport.scrollX;
		top -= viewport.scrollY;

		// Draw the object.
		if (frames != null) {
			// Frames are drawn from last to first, so frames[0] is on top.
			for (int i = frames.length - 1; i >= 0; --i) {
				if (frames[i] != null) {
					frames[i].draw(canvas, left, top);
				}
			}
		}
	}
}
