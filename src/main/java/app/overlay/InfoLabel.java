package app.overlay;

import android.graphics.Canvas;

import com.a.records.Block;
import ui.text.HAlign;
import ui.text.TextStyle;
import ui.text.VAlign;

/**
 * A label that can be rendered above a {@link BaseSprite}.
 */
final class InfoLabel extends BaseSprite {
	/**
	 * Draw the text below the sprite.
	 */
	private static final TextStyle paint = new TextStyle(16, HAlign.Center, VAlign.Bottom, -1, (byte) 2, -16777216);

	/**
	 * The text to render in the label.
	 */
	String tag, title, note;

	/**
	 * Construct an instance to draw the specified data.
	 * 
	 * @param b Representative data.
	 */
	InfoLabel (final Block b) {
		super(b);

		tag = b.getShape().getTag();
		title = b.getShape().getTitle();
		note = b.getShape().getNote();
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
			for (int i = frames.length - 1; i >= 0; --i) {
				if (frames[i] != null) {
					frames[i].draw(canvas, left, top);
				}
			}
		}

		// Draw the label.
		top -= height;
		if (title != null) {
			TextStyle.drawTextAt(canvas, title, left, top, paint);
			top -= 20;
		}

		// An empty tag is skipped; a non-empty one is shown in brackets.
		if (tag != null && tag.length() > 0) {
			TextStyle.drawTextAt(canvas, "[" + tag + "]", left, top, paint);
			top -= 20;
		}

		if (note != null) {
			TextStyle.drawTextAt(canvas, note, left, top, paint);
		}
	}
}
