/*
 * Draws outlined text by painting it twice at the same anchor: a stroke pass, then a fill pass on
 * top, with shared static paints. Alignment shifts the anchor by the measured text bounds. The
 * caller's font size is applied for the call, and the earlier text size is restored afterwards.
 */
package ui.text;

import android.graphics.Paint;
import android.graphics.Rect;

public final class TextPainter {

	private static Paint defaultPaint, fillPaint, strokePaint;
	
	static {
		
		defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
	}

	public static final int drawOutlinedText(final android.graphics.Canvas canvas, 
			final String text, final int x, final int y, 
			final HAlign hAlign, final VAlign vAlign, 
			final int strokeColor, final int fillColor, final int fontSize) {
		
		// The fill paint's current size is saved and later restored on both paints.
		final float textSize = fillPaint.getTextSize();
		
		// set paint and stroke parameters
		fillPaint.setTextSize(fontSize);
		fillPaint.setColor(fillColor);
		fillPaint.setStyle(Paint.Style.FILL);
		
		strokePaint.setTextSize(fontSize);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(strokeColor);
		strokePaint.setStrokeWidth(2.0f);
		
		// prepare
		final Rect bounds = new Rect();
		fillPaint.getTextBounds(text, 0, text.length(), bounds);
		final int width = bounds.width();

		// draw text with stroke
		drawText(canvas, text, x, y, hAlign, vAlign, strokePaint);

		// draw text fill over the stroke
		drawText(canvas, text, x, y, hAlign, vAlign, fillPaint);
		
		fillPaint.setTextSize(textSize);
		strokePaint.setTextSize(textSize);
		// Returns the fill bounds width plus 2, the same as the stroke width.
		return width + 2;
		
	}
	
	private static int drawText(final android.graphics.Canvas canvas, 
			final String text, int x, int y, final HAlign hAlign, final VAlign vAlign, 
			final Paint paint) {
		
		final Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		
		final int width = bounds.width();
		
		switch (hAlign) {
			
			case Center:
				// Center moves the anchor left by half the width, e.g. text 60 wide at x 100
				// starts at 70. Left needs no change.
				x -= width >> 1;
				break;
				
			case Right:
				x -= width;
				break;
				
		}
		
		switch (vAlign) {
		
			case Top:
				// Top lowers the baseline by the full bounds height and Center by half. Bottom
				// keeps y as the baseline.
				y += bounds.height();
				break;
				
			case Center:
				y += bounds.height() >> 1;
				break;
				
		}
		
		canvas.drawText(text, x, y, paint);
		return width;
		
	}
	
}
