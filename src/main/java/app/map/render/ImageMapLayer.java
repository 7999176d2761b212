/*
 * Shows one whole bitmap as a map layer. The layer's size is the bitmap's size, raised to at least
 * the screen size. draw either stretches the bitmap over a viewport wider than it or draws it
 * shifted by the scroll and clipped to the viewport.
 */
package app.map.render;

import app.overlay.Viewport;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;

import mapp.access.GameLoop;

final class ImageMapLayer extends MapLayer {

	private Rect	savedClip	= new Rect();

	private Bitmap	bitmap		= null;

	ImageMapLayer(short id, Bitmap bitmap) {
		super(id);

		this.bitmap = bitmap;

		// The bitmap must be non-null here. For example, a 480-wide bitmap on an 800-wide screen
		// gives a width of 800.
		this.width = (short) this.bitmap.getWidth();
		if (width < GameLoop.getInstance().getScreenWidth()) {
			width = (short) GameLoop.getInstance().getScreenWidth();
		}

		this.height = (short) this.bitmap.getHeight();
		if (height < GameLoop.getInstance().getScreenHeight()) {
			height = (short) GameLoop.getInstance().getScreenHeight();
		}
	}

	@Override
	public final void recycle() {
		bitmap.recycle();
		bitmap = null;
	}

	@Override
	public final void draw(Canvas g, Viewport camera) {
		if (bitmap != null) {
			Rect rect = camera.getBounds();
			// When the viewport is wider than the bitmap, the bitmap is stretched to fill the
			// whole bounds.
			if (rect.width() > bitmap.getWidth()) {
				g.drawBitmap(bitmap, null, rect, null);
			} else {
				// Keeps the current clip so it can be put back with REPLACE once drawing ends.
				g.getClipBounds(savedClip);
				g.clipRect(rect, Region.Op.REPLACE);
				// With a scroll of (100, 40), bitmap pixel (100, 40) lands at the canvas origin.
				g.drawBitmap(bitmap, 0 - camera.getScrollX(), 0 - camera.getScrollY(), null);
				g.clipRect(savedClip, Region.Op.REPLACE);
			}
		}
	}

}
