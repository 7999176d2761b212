/*
 * Shows one number as a row of digit sprites that fade in, hold, then fade out, and reports
 * progress through two one-shot callbacks. The first tick starts the roller. Stage 0 raises alpha,
 * stage 1 waits just over 100 ms, and stage 2 lowers alpha and drops the sprites. onFinished
 * receives the value as an Integer when fade-in ends, and onStageDone fires after the hold. The
 * sprite template is loaded once and shared by all rollers.
 */
package app.arena;

import android.graphics.Canvas;

import app.events.ActionListener;
import app.template.SafeTemplateLoader;
import sprite.AnimatedSprite;
import sprite.SpriteData;

public final class DigitRoller {

	/**
	 * Static and loaded lazily by the first constructor call, then reused by every later roller.
	 */
	private static SpriteData digitTemplate;
	private int value;
	private long stageStartTime;
	private ActionListener onStageDone;
	private ActionListener onFinished;
	private boolean finished;

	private boolean running;
	private AnimatedSprite[] digits;
	private byte stage;
	/**
	 * Grows by 2 on each running tick and is subtracted from y in draw, so the row drifts upward
	 * while visible.
	 */
	private int bounce;
	private int spacing = 18;

	public DigitRoller(int value, ActionListener onStageDone, ActionListener onFinished) {
        if (digitTemplate == null) {
            digitTemplate = SafeTemplateLoader.loadSafely(2025);
        }
        this.value = value;
        this.onStageDone = onStageDone;
        this.onFinished = onFinished;
	}

	public final void tick() {
		int alpha;
		if (running) {
			bounce += 2;
			switch (stage) {
			case 0:
				alpha = digits[0].getAlpha();
				if (alpha < 255) {
					alpha += 90;
					for (int i = 0; i < digits.length; i ++) {
						digits[i].setAlphaInt(alpha);
					}
					break;
				}
				stage += 1;
				stageStartTime = System.currentTimeMillis();
				if (onFinished != null) {
					// Nulling the listener after the call makes the value callback fire at most
					// once per roller.
					onFinished.onAction(new Integer(value), null);
					onFinished = null;
				}
				break;
				case 1: {
					// Holds the fully faded-in row for more than 100 ms before telling the group
					// this roller is done.
					if (System.currentTimeMillis() - stageStartTime > 100) {
						stage += 1;
						if(onStageDone != null){
							onStageDone.onAction(null, null);
							onStageDone = null;
						}
					}
					break;
				}
				case 2:
					alpha = digits[0].getAlpha();
					if (alpha > 0) {
						alpha -= 120;
						for (int i = 0; i < digits.length; i ++) {
							digits[i].setAlphaInt(alpha);
						}
						break;
					}
					// Setting finished stops tick from calling start again, so a roller plays only
					// once.
					running = false;
					finished = true;
					for (int i = 0; i < digits.length; i ++) {
						digits[i] = null;
					}
					digits = null;
					break;
			}
		}else if(!finished){
			start();
		}
	}

	final void draw(Canvas canvas) {
		if (running && digits != null && digits.length > 0) {
			// Begins one spacing per sprite to the right of x 365 and steps left, so index 0 (the
			// least significant digit) lands rightmost. Example: with 3 sprites and spacing 18, x
			// starts at 419 and sprites draw at 401, 383 and 365.
			int x = 365 + digits.length * spacing;
			for (int i = 0; i < digits.length; i++) {
				if (digits[i] != null) {
					digits[i].draw(canvas, x - spacing, 40 - bounce);
					x -= spacing;
				}
			}
		}
	}

	public final void start() {
		int idx = 1;
		int abs;
		running = true;
		if (running) {
			abs = Math.abs(this.value);
			// Counts the decimal digits of the absolute value, with zero counted as one digit.
			// Example: 507 gives count 3, so the array holds four sprites.
			int count = abs == 0 ? 1 : 0;
			while (abs > 0) {
				count++;
				abs /= 10;
			}
			SpriteData data = digitTemplate;
			// one sprite per decimal digit, least significant first, plus one extra glyph (frame 10)
			digits = new AnimatedSprite[count + 1];
			int value = Math.abs(this.value);
			if (value > 0) {
				// After the loop, idx equals the digit count, which is the slot for the extra
				// glyph. For a value of zero, idx stays 1.
				idx = 0;
				while (value > 0) {
					int digit = value % 10;
					digits[idx] = new AnimatedSprite(data);
					digits[idx].setSpriteIndex(digit);
					digits[idx].setAlphaInt(0);
					value /= 10;
					idx++;
				}
			} else {
				digits[0] = new AnimatedSprite(data);
				digits[0].setSpriteIndex(0);
				digits[0].setAlphaInt(0);
			}

			AnimatedSprite instance = new AnimatedSprite(data);
			instance.setSpriteIndex(10);
			instance.setAlphaInt(0);
			digits[idx] = instance;
			stage = 0;
		}
	}
}
