/*
 * An effect sprite attached to an actor's bar. The constructor either forwards level-8 data to the
 * panel listener's sendSkill, creating no sprite, or loads sprite getAmount() at frame getKind().
 * That sprite loops or plays once by playMode and is flipped when isVisible() is false. update
 * marks the effect finished, which lets ActorStatusBar prune it, when the sprite ends or when a
 * locked effect's owner finishes its animation. draw picks the position from getLevel().
 */
package app.battle.flow;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.data.frame.ItemEntry;
import mapp.cache.ImageManager;
import sprite.AnimatedSprite;
import sprite.PlayMode;
import sprite.SpriteData;

public final class HudEffect {
	ItemEntry effectData;
	private int playMode;
	private int layer;
	private AnimatedSprite anim;

	boolean finished;

	private HudEffect(ItemEntry effectData, int playMode,
			int layer) {
		super();
		this.effectData = effectData;
		this.playMode = playMode;
		this.layer = layer;
		// Level-8 entries end here with anim null, so update and draw do nothing for them.
		if (this.effectData.getLevel() == 8) {

			EffectManager.getInstance().panel.listener.sendSkill(this.effectData);

		} else {
			try {
				SpriteData spriteData = ImageManager
						.loadSprite(this.effectData.getAmount());
				this.anim = new AnimatedSprite();
				this.anim.setData(spriteData);
				this.anim.setSpriteIndex(this.effectData.getKind());
				switch (this.playMode) {
				case 0:
					this.anim.setMode(PlayMode.LOOP_ACTION);
					break;
				case 1:
					this.anim.setMode(PlayMode.ONCE_ACTION);
					break;
				}
				if (!this.effectData.isVisible()) {
					this.anim.flipDirection();
				}
			} catch (Exception e) {
			}
		}
	}

	public static HudEffect create(ItemEntry effectData, int playMode,
			int layer) {
		return new HudEffect(effectData, playMode, layer);
	}

	public final void release() {
		this.anim.release();
		this.anim = null;
		this.finished = true;
	}

	final void update(ActorStatusBar bar) {
		if (this.anim != null) {
			this.anim.update();
			if (this.anim.isFinished()) {
				this.anim.release();
				this.anim = null;
				this.finished = true;
				return;
			}
			// A locked effect lasts only as long as the owner's action: it ends as soon as the bar
			// reports its animation done.
			if ((bar == null)
					||
					(!this.effectData.isLocked())
					||
					(!bar
							.isAnimDone()))
				return;
			this.anim.release();
			this.anim = null;
			this.finished = true;
		}
	}

	final void draw(Canvas canvas, int posX, int posY,
			int yOffset) {
		if (this.anim != null)
			switch (this.effectData.getLevel()) {
			case 7:
				Rect rect = EffectManager.getInstance().panel.listener
						.getScreenBounds();
				this.anim.draw(canvas, rect.centerX(),
						rect.centerY());
				break;
			case 0:
				EffectManager.getInstance().panel.listener.getScreenBounds();
				this.anim.draw(canvas, this.effectData.getPrice(),
						this.effectData.getWeight());
				break;
			case 1:
				this.anim.draw(canvas, posX, posY - yOffset / 2);
				break;
			case 2:
				this.anim.draw(canvas, posX, posY - yOffset);
				break;
			case 3:
				this.anim.draw(canvas, posX, posY);
			}
	}
}
