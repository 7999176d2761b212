package app.overlay;

import android.graphics.Canvas;

import app.game.PartnerRegistry;
import com.app.part.LabelValue;
import com.a.records.Block;
import ui.text.HAlign;
import ui.text.TextStyle;
import ui.text.VAlign;

/**
 * A label that can be placed near a relative sprite.
 */
public final class FollowLabel extends BaseSprite {
	/**
	 * Draw the text below the sprite.
	 */
	private final TextStyle paint = new TextStyle(16, HAlign.Center, VAlign.Bottom, -1, (byte) 2, -16777216);

	/**
	 * The text to display.
	 */
	String text;

	/**
	 * The target to follow.
	 */
	BaseSprite follow;

	/**
	 * The offset position.
	 */
	int offset, spacing;

	/**
	 * Construct an instance to draw to a block state.
	 * 
	 * @param b Representative data.
	 */
	FollowLabel (final Block b) {
		super(b);

		final LabelValue v = b.getExtra();
		text = v.getText();
		// The paint is per-instance because its color comes from this block's value, which indexes
		// partnerQualityColors.
		paint.color = PartnerRegistry.partnerQualityColors[v.getValue()];
	}

	/*
	 * (non-Javadoc)
	 * @see app.overlay.BaseSprite#onUpdate(app.overlay.OverlayLayer)
	 */
	@Override
	final void onUpdate (final OverlayLayer l) {
		super.onUpdate(l);

		// Adjust the position to match the target.
		if (follow != null) {
			// The label is re-targeted on every update, so it trails the target by one motion
			// step.
			final int x = (int) follow.x;
			final float y = follow.y;

			// Only x follows the target plus offset; the label keeps its own y.
			moveTo(x + offset, (int) this.y, null);

		}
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

		// Draw the label.
		top -= height;
		if (text != null) {
			TextStyle.drawTextAt(canvas, text, left, top, paint);
		}
	}
}
