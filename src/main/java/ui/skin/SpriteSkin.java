/*
 * Wraps an animated sprite as a skin. The constructor sets scale and starting index, and load
 * fetches sprite data from ImageManager by id. Each draw renders the sprite centred in its target
 * and then advances it one step with update. The other methods forward to the sprite, several
 * under extra names.
 */
package ui.skin;

import android.graphics.Rect;
import android.util.Log;

import app.events.ActionListener;
import app.ui.view.BaseWidget;
import mapp.cache.ImageManager;
import sprite.FadeIn;
import sprite.PlayMode;
import sprite.SpriteData;

public final class SpriteSkin implements Skin {
	
	private final sprite.AnimatedSprite sprite;
	private int spriteId; // идентификатор спрайта
	
	public SpriteSkin(final int spriteId, 
			final byte spriteIndex, final float scaleX, final float scaleY) {
		
		this.sprite = new sprite.AnimatedSprite();
		
		this.spriteId = spriteId;
		this.sprite.setScaleXY(scaleX, scaleY);
		this.sprite.setSpriteIndex(spriteIndex);
		
	}

	/**
	 * Synchronized together with load, so releasing and loading the same skin never run at once.
	 */
	@Override
	public final synchronized void release() {
		
		sprite.release();
		
	}

	/**
	 * Sets the same sprite index the constructor set from spriteIndex.
	 */
	public final void setAnimation(final int animation) {
		
		sprite.setSpriteIndex(animation);
		
	}

	public final void putImage(final int index, final String path) {
		
		this.sprite.putImage(index, path);
		
	}

	@Override
	public final void draw(final android.graphics.Canvas canvas, final Rect viewPort) {
		
		sprite.draw(canvas, viewPort.centerX(), viewPort.centerY());
		// update runs after every draw, so the animation advances once per frame drawn.
		sprite.update();
		
	}

	@Override
	public final void draw(final android.graphics.Canvas canvas, final BaseWidget widget) {
		
		// Centres at half the widget's width and height in local coordinates, e.g. (50, 20) for a
		// 100x40 widget.
		sprite.draw(canvas, widget.getWidth() >> 1, widget.getHeight() >> 1);
		sprite.update();
		
	}
	
	public final void setAnimationListener(final ActionListener spriteListener) {
		
		sprite.setTrigger((byte) 24, (byte)1, spriteListener);
		
	}

	public final void setMode(final PlayMode mode) {
		
		sprite.setMode(mode);
		
	}

	public final void setDesaturated(final boolean desaturated) {
		
		if (desaturated) {
			
			sprite.desaturate();
			
		} else {
			
			sprite.resetColor();
			
		}
		
	}
	
	@Override
	public final synchronized void load() {
		
		try {
			
			final SpriteData data = ImageManager.loadSprite(spriteId);
			sprite.setData(data);
			
		} catch (Exception ex) {
			
			// A failed load is logged with the id and swallowed, and setData is not reached.
			Log.e("SpriteSkin->load", "Sprite load failed: " + spriteId, ex);
			
		}
		
	}

	public final void removeImage(final int index) {
		
		sprite.removeImage(index);
		
	}

	public final void setTinted(final boolean tinted) {
		
		if (tinted) {
			
			sprite.setTint(200);
			
		} else {
			
			sprite.setTint(0xFFFFFFFF);
			
		}
		
	}

	public final int getCurrentFrame() {
		
		return sprite.getSpriteIndex();
		
	}

	public final void start() {
		
		sprite.resetFrame();
		
	}

	public final void fadeIn() {
		
		sprite.addEffect(new FadeIn(20));
		
	}

	public final boolean isFinished() {
		
		return sprite.isFinished();
		
	}

	public final void flipDirection() {
		
		sprite.flipDirection();
		
	}
	

	// The names its callers use for setMode, setAnimation, getCurrentFrame, setDesaturated,
	// start and putImage.
	public final void setPlayMode(final PlayMode mode) { setMode(mode); }
	/**
	 * setState, setAction, setCurrentFrame and setFrameIndex each only change the sprite index.
	 */
	public final void setState(final int animation) { setAnimation(animation); }
	public final void setAction(final int animation) { setAnimation(animation); }
	public final void setCurrentFrame(final int animation) { setAnimation(animation); }
	public final void setFrameIndex(final int animation) { setAnimation(animation); }
	/**
	 * Returns the sprite index, the same value getCurrentFrame gives.
	 */
	public final int getAnimation() { return getCurrentFrame(); }
	public final void setGrayed(final boolean grayed) { setDesaturated(grayed); }
	public final void restart() { start(); }
	public final void rewind() { start(); }
	public final void setSource(final int index, final String sprite) { putImage(index, sprite); }
}
