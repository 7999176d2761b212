/*
 * Raises a sprite's alpha by a fixed step on each apply until it reaches 255.
 */
package sprite;

/**
 * 淡入
 */
public final class FadeIn implements Effect {
	private int step = 1;

	/**
	 *
	 * @param step 1-255
	 */
	public FadeIn(int step) {
		if (step > 255) {
			this.step = 255;
		} else if (step <= 0) {
			this.step = 1;
		} else {
			this.step = step;
		}
	}

	@Override
	public final boolean apply(SpriteBase sprite) {
		int now = sprite.paint.getAlpha();
		if (now < 255) {
			// setAlphaInt clamps, so 250 plus step 10 lands on 255.
			sprite.setAlphaInt(now + step);
			return false;
		} else
			return true;
	}
}
