package app.map.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Draws bitmap regions with rotation and mirror transforms.
 */
public final class BitmapTransformer {

	/**
	 * Draws a region of a bitmap onto the canvas, clipped to a w x h box
	 * anchored at (x, y), with an optional mirror/rotation about that point.
	 *
	 * Transform codes:
	 *   0 = none, 1 = mirror + rotate 180 (vertical flip), 2 = mirror,
	 *   3 = rotate 180, 4 = mirror + rotate 90, 5 = rotate 90,
	 *   6 = rotate 270, 7 = mirror + rotate 270
	 *
	 * For each transform an offset (dx, dy) shifts the clip box and the
	 * bitmap so that the transformed region lands on the pivot.
	 *
	 * @param canvas     the canvas to draw on
	 * @param bmp        source bitmap, may be null
	 * @param x          pivot X on canvas
	 * @param y          pivot Y on canvas
	 * @param bmpX       source crop origin X in the bitmap
	 * @param bmpY       source crop origin Y in the bitmap
	 * @param w          source crop width
	 * @param h          source crop height
	 * @param transform  transform code (see above)
	 */
	public static void drawTransformed(Canvas canvas, Bitmap bmp,
			int x, int y, int bmpX, int bmpY, int w, int h, int transform) {
		// Saved here and restored at the end, so the transform and clip never carry over to later
		// draws on this canvas.
		canvas.save();
		// dx/dy are the compensation offsets applied to keep the drawn
		// content anchored at the pivot after rotation/mirror.
		int dx = 0;
		int dy = 0;

		// Codes outside 1..7 leave dx and dy at 0 and draw untransformed, like 0.
		switch (transform) {
		case 1: // mirror + rotate 180°
			canvas.scale(-1, 1, x, y);
			canvas.rotate(180, x, y);
			dy = h;
			break;

		case 2: // mirror
			canvas.scale(-1, 1, x, y);
			dx = w;
			break;

		case 3: // rotate 180°
			canvas.rotate(180, x, y);
			dx = w;
			dy = h;
			break;

		case 4: // mirror + rotate 90°
			canvas.scale(-1, 1, x, y);
			canvas.rotate(90, x, y);
			dx = 0;
			break;

		case 5: // rotate 90° clockwise
			canvas.rotate(90, x, y);
			dy = h;
			dx = 0;
			break;

		case 6: // rotate 270° (90° counter-clockwise)
			canvas.rotate(270, x, y);
			dy = 0;
			dx = w;
			break;

		case 7: // mirror + rotate 270°
			canvas.scale(-1, 1, x, y);
			canvas.rotate(270, x, y);
			dx = w;
			dy = h;
			break;
		}

		// Clip to the source rectangle in screen space and draw.
		canvas.clipRect(x - dx, y - dy, x - dx + w, y - dy + h);
		if (bmp != null) {
			// Puts the crop origin (bmpX, bmpY) at the clip corner. A null bitmap still gets the
			// save, clip and restore.
			canvas.drawBitmap(bmp, x - dx - bmpX, y - dy - bmpY, null);
		}

		canvas.restore();
	}
}
