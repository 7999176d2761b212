package app.credits;

import mapp.access.GameLoop;
import app.ui.LabelWidget;

/**
 * Animation for {@link LabelWidget} objects.
 */
public final class Blinker {
	/**
	 * The two colors to alternate between.
	 */
	private int colorA, colorB;

	/**
	 * The label being displayed.
	 */
	private LabelWidget target;
	
	/**
	 * The total time elapsed.
	 */
	private int elapsed;

	/**
	 * Construct an instance to display the specific animation.
	 * 
	 * @param label The label to blink.
	 * @param color1 One of two colors to use for blinking.
	 */
	public Blinker (final LabelWidget label, final int color1) {
		this.target = label;
		
		// Save a reference to color.
		this.colorA = color1;
		// colorB is the label's own color at construction, so the blink ends on it.
		this.colorB = label.getColor();
	}
	
	/**
	 * Get a new frame of animation.
	 * 
	 * @return True when the animation has completed.
	 */
	public final boolean tick () {
		// Six 125 ms phases alternate A and B, ending after 750 ms on colorB.
		if (elapsed < 125) {
			target.setColor(colorA);
		}
		else if (elapsed < 250) {
			target.setColor(colorB);
		}
		else if (elapsed < 375) {
			target.setColor(colorA);
		}
		else if (elapsed < 500) {
			target.setColor(colorB);
		}
		else if (elapsed < 625) {
			target.setColor(colorA);
		}
		else if (elapsed < 750) {
			target.setColor(colorB);
		}
		else {
			target.setColor(colorB);
			return true;
		}
		
		// Advance the position.
		elapsed += GameLoop.getInstance().getElapsedMillis();
		return false;
	}
}
