package app.overlay;

import android.graphics.Canvas;

import app.template.SafeTemplateLoader;
import com.app.part.Entity;
import com.a.records.Block;
import sprite.AnimatedSprite;
import sprite.SpriteData;
import ui.text.HAlign;
import ui.text.TextStyle;
import ui.text.VAlign;

/**
 * A {@link BaseSprite} with an animation above it.
 */
final class AnimatedLabel extends BaseSprite {
	/**
	 * Draw the text below the sprite.
	 */
	private static final TextStyle paint = new TextStyle(16, HAlign.Center, VAlign.Bottom, -1, (byte) 2, -16777216);

	/**
	 * The label text.
	 */
	String text;

	/**
	 * The animation to show above the label.
	 */
	private AnimatedSprite animation;

	/**
	 * A shared animation shown above the label when the style's kind is not zero.
	 */
	private static AnimatedSprite sharedAnimation = null;
	
	/**
	 * Construct an instance to draw the specified data.
	 * 
	 * @param b Representative data.
	 */
	AnimatedLabel (final Block b) {
		super(b);

		text = b.getStyle().getName();
		// A positive version is used as the template id of this label's own animation. Otherwise
		// animation stays null.
		if (b.getStyle().getVersion() > 0) {
			final SpriteData data = SafeTemplateLoader.loadSafely(b.getStyle().getVersion());
			if (data != null) {
				animation = new AnimatedSprite(data);
				animation.setSpriteIndex(0);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see app.overlay.BaseSprite#release()
	 */
	@Override
	final void release () {
		super.release();

		if (animation != null) {
			animation.release();
		}

		// Cleared so any later draw skips the released animation.
		animation = null;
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
		if (text != null) {
			TextStyle.drawTextAt(canvas, text, left, top, paint);
			// A drawn label pushes the animation 20 px higher.
			top -= 20;
		}

		// Draw the animation above the label.
		if (data != null) {
			final Entity e = data.getStyle();
			// A missing style or kind 0 uses the per-label animation, 28 px above the label.
			if (e == null || e.getKind() == 0) {
				if (animation != null) {
					animation.draw(canvas, left, top - 28);
				}
			}

			// Draw the shared animation.
			else {
				// Lazily initialize the shared animation.
				if (sharedAnimation == null) {
					final SpriteData data = SafeTemplateLoader.loadSafely(2411);
					if (data != null) {
						sharedAnimation = new AnimatedSprite(data);
					}
				}

				// Draw it.
				else {
					// Pick the frame for kind 1.
					if (e.getKind() == 1) {
						// Sprite index 0 for kind 1, index 1 for every other non-zero kind.
						sharedAnimation.setSpriteIndex(0);
					}
					
					// Or for any other kind.
					else {
						sharedAnimation.setSpriteIndex(1);
					}

					// Display the animation above the label.
					sharedAnimation.draw(canvas, left, top);
					// One instance serves every label, so its frame is reset after each draw and
					// not carried to the next label.
					sharedAnimation.resetFrame();
				}
			}
		}
	}
}
