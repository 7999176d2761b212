/*
 * Lowers a sprite's alpha by a fixed step on each apply until it reaches 0.
 */
package sprite;

/**
 * 淡出
 */
public final class FadeOut implements Effect {
	private int step = 1;

	/**
	 * @param step 1-255
	 */
	public FadeOut(int step) {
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
		if (now > 0) {
			// setAlphaInt clamps, so 3 minus step 10 lands on 0 and the next apply reports done.
			sprite.setAlphaInt(now - step);
			return false;
		} else
			return true;
	}
}
