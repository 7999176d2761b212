/*
 * A damage number queued on an ActorStatusBar and built from one Metrics record. start acts on
 * getScale(): 1 sets the actor's SP, 2 plays a sound, and in both cases the text is done at once.
 * Scale 0 builds transparent digit sprites plus a sign sprite. update then fades them in by 90 per
 * frame, writes the new HP to the bar, holds for 700 ms, fades out and kills the actor if HP is
 * not positive. The bar is looked up through EffectManager by getKind(), and loadResources must
 * have run before start.
 */
package app.battle.flow;

import android.graphics.Canvas;

import app.events.ActionListener;
import app.game.SoundIds;
import app.template.SafeTemplateLoader;
import com.data.frame.Metrics;
import mapp.tools.SoundPlayer;
import sprite.AnimatedSprite;
import sprite.SpriteData;

public final class DamageText {
	private static SpriteData posDigits;
	private static SpriteData bigPosDigits;
	private static SpriteData negDigits;
	private static SpriteData bigNegDigits;
	private final ActionListener listener = new SoundEffectListener(this);

	private int digitWidth = 18;

	private AnimatedSprite[] digitAnims;

	private Metrics source;

	private byte step;
	private boolean active;
	private boolean done;
	private long startTime;

	public static void loadResources() {
		if (posDigits == null) {
			posDigits = SafeTemplateLoader
					.loadSafely(2025);
			bigPosDigits = SafeTemplateLoader
					.loadSafely(2026);
			negDigits = SafeTemplateLoader
					.loadSafely(2027);
			bigNegDigits = SafeTemplateLoader
					.loadSafely(2023);
		}
	}

	final void draw(Canvas canvas, int x, int y) {
		if ((this.active)
				&& (this.digitAnims != null)
				&& (this.digitAnims.length > 0)) {
			// Centres the number: the right edge starts half the total width right of x. Slot 0,
			// the ones digit, is drawn rightmost and the sign, which is last, ends leftmost.
			// Example: 3 slots of 18 give sprites at x+9, x-9 and x-27.
			int right = x + this.digitAnims.length * this.digitWidth
					/ 2;
			for (int j = 0; j < this.digitAnims.length; j++)
				if (this.digitAnims[j] != null) {
					this.digitAnims[j].draw(canvas, right - this.digitWidth,
							y);
					right -= this.digitWidth;
				}
		}
	}

	public final boolean isActive() {
		return this.active;
	}

	public static DamageText create(Metrics source) {
		DamageText text = new DamageText();
		text.source = source;
		return text;
	}

	public final boolean update() {
		boolean result = false;
		// A text that start finished at once (scale 1 or 2) is done, so the queue drops it.
		if (!this.active)
			result = this.done;
		else {
			ActorStatusBar bar = EffectManager.getInstance()
					.findEffect(this.source.getKind());
			switch (this.step) {
			case 0:
				int fadeInAlpha = this.digitAnims[0].getAlpha();
				// Raises alpha by 90 per frame. Step 1 begins only once the first digit reports
				// full alpha.
				if (fadeInAlpha < 255) {
					fadeInAlpha += 90;
					for (int j = 0; j < this.digitAnims.length; j++)
						this.digitAnims[j].setAlphaInt(fadeInAlpha);
				} else {
					this.step = (byte) (this.step + 1);
					// HP is written back only at full opacity, so the bar drops while the number
					// is fully visible.
					bar.currentHp = this.source.getHeight();
					bar.refreshHp();
					this.startTime = System.currentTimeMillis();
				}
				break;
			case 1:
				if (System.currentTimeMillis() - this.startTime > 700L)
					this.step = (byte) (this.step + 1);
				break;
			case 2:
				int fadeOutAlpha = this.digitAnims[0].getAlpha();
				if (fadeOutAlpha > 0) {
					fadeOutAlpha -= 90;
					for (int m = 0; m < this.digitAnims.length; m++)
						this.digitAnims[m].setAlphaInt(fadeOutAlpha);
				} else {
					this.active = false;
					this.done = true;
					// Death is triggered only here, after the number has faded out.
					if (bar.currentHp <= 0)
						bar.die();
					for (int n = 0; n < this.digitAnims.length; n++)
						this.digitAnims[n] = null;
					this.digitAnims = null;
					result = true;
				}
				break;
			}
		}
		return result;
	}

	public final void start() {
		this.active = true;
		if (this.active)
			switch (this.source.getScale()) {
			case 1:
				short sp = (short) this.source.getWidth();
				ActorStatusBar bar = EffectManager.getInstance()
						.findEffect(this.source.getKind());
				bar.setSp(sp);
				this.active = false;
				this.done = true;
				break;
			case 2:
				SoundPlayer.play(SoundIds.ids[this.source.getWidth()]);
				this.active = false;
				this.done = true;
				break;
			case 0:
				int value = Math.abs(this.source.getWidth());
				// Counts decimal digits: 0 gives 1 and 305 gives 3.
				int slotCount = value == 0 ? 1 : 0;
				while (value > 0) {
					value /= 10;
					slotCount++;
				}
				SpriteData sheet;
				// isVisible picks the double-width sheet. The sign of getWidth picks positive or
				// negative digits, and 0 falls to the negative sheet.
				if (this.source.isVisible()) {
					if (this.source.getWidth() > 0)
						sheet = bigPosDigits;
					else
						sheet = bigNegDigits;
					this.digitWidth = 36;
				} else {
					if (this.source.getWidth() > 0)
						sheet = posDigits;
					else
						sheet = negDigits;
					this.digitWidth = 18;
				}
				// one extra slot for the sign sprite
				slotCount++;
				this.digitAnims = new AnimatedSprite[slotCount];
				int rest = Math.abs(this.source.getWidth());
				// slot ends at the digit count and marks where the sign goes. For 305, digits 5, 0
				// and 3 fill slots 0..2 and the sign goes in slot 3. For 0, the single digit is in
				// slot 0 and slot stays 1.
				int slot = 1;
				if (rest > 0) {
					slot = 0;
					while (rest > 0) {
						int digit = rest % 10;
						this.digitAnims[slot] = new AnimatedSprite(sheet);
						this.digitAnims[slot].setSpriteIndex(digit);
						this.digitAnims[slot].setAlphaInt(0);
						rest /= 10;
						slot++;
					}
				} else {
					this.digitAnims[0] = new AnimatedSprite(sheet);
					this.digitAnims[0].setSpriteIndex(0);
					this.digitAnims[0].setAlphaInt(0);
				}
				this.digitAnims[slot] = new AnimatedSprite(sheet);
				this.digitAnims[slot].setSpriteIndex(10);
				this.digitAnims[slot].setAlphaInt(0);
				this.step = 0;
				break;
			}
	}
}
