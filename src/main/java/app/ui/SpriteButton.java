/*
 * A button drawn as an animated sprite centred in its bounds, with its text drawn over it.
 * updateState uses the state field to choose what the sprite shows. Normal shows frame 0, or 3
 * when selected; pressed shows frame 1 or a tint and plays the button's sound; invalid shows frame
 * 2 or a desaturated frame 0. onStop moves to pressed and onStart returns to normal, while
 * setEnabled switches between normal and invalid and sets the interactive flag to match.
 */
package app.ui;

import android.graphics.Canvas;
import android.util.Log;

import java.io.DataInputStream;

import mapp.cache.ImageManager;
import mapp.tools.SoundPlayer;
import sprite.AnimatedSprite;
import ui.text.TextStyle;

public final class SpriteButton extends TextLabel {

	private final AnimatedSprite sprite = new AnimatedSprite();

	private static enum SpriteState {
		normal, pressed, invalid
	}

	private int resourceId;

	private boolean selected;

	private SpriteState state = SpriteState.normal;

	/**
	 * Zero or a negative value means silent, and mute sets it to zero.
	 */
	private int soundId;

	/**
	 * The constructor copies this into soundId, so changing it affects only buttons created
	 * afterwards.
	 */
	public static int defaultSoundId;

	public SpriteButton(int spriteId, float ax, float ay) {
		this.resourceId = spriteId;
		sprite.setScaleXY(ax, ay);

		state = SpriteState.normal;
		setInteractive(true);
		updateState();

		soundId = defaultSoundId;
	}

	public static final SpriteButton read(DataInputStream dis) throws Exception {
		// 位置信息
		short left = dis.readShort();
		short top = dis.readShort();
		short right = dis.readShort();
		short bottom = dis.readShort();

		// 皮肤
		int spriteId = -1;
		// Without the skin flag, spriteId stays -1 and both scales stay 1.0.
		float ax,
		ay;
		ax = ay = 1.0f;
		if (dis.readBoolean()) {
			spriteId = dis.readInt();
			ax = dis.readFloat();
			ay = dis.readFloat();
		}

		TextStyle tc = TextStyle.read(dis);

		String text = dis.readUTF();

		SpriteButton button = new SpriteButton(spriteId, ax, ay);
		button.setBounds(left, top, right, bottom);
		button.setStyle(tc);
		button.setText(text);

		return button;
	}

	private void updateState() {
		if (sprite != null) {
			// Clears any tint or desaturation left by the previous state before the new one is
			// applied.
			sprite.resetColor();

			switch (state) {
			case normal:
				sprite.setSpriteIndex(selected ? 3 : 0);
				break;

			case pressed:
				// Falls back to a tint when countTicks reports nothing for index 1; the invalid
				// state does the same with desaturation for index 2.
				if (sprite.countTicks(1) > 0)
					sprite.setSpriteIndex(1);
				else
					sprite.setTint(70);

				if (soundId > 0)
					SoundPlayer.play(soundId);
				break;

			case invalid:
				if (sprite.countTicks(2) > 0) {
					sprite.setSpriteIndex(2);
				} else {
					sprite.desaturate();
					sprite.setSpriteIndex(0);
				}
				break;
			}
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		if (sprite != null) {
			sprite.draw(canvas, width >> 1, height >> 1);
			// The animation advances once per drawn frame, after the sprite is drawn.
			sprite.update();
		}

		super.onDraw(canvas);
	}

	public final void setEnabled(boolean enabled) {
		if (enabled)
			state = SpriteState.normal;
		else
			state = SpriteState.invalid;

		setInteractive(enabled);

		updateState();
	}

	public final void mute() {
		soundId = 0;
	}

	public final void setSelected(boolean value) {
		if (this.selected != value) {
			this.selected = value;
			updateState();
		}
	}

	@Override
	protected final void onAttach() {
		try {
			sprite.setData(ImageManager.loadSprite(resourceId));
		} catch (Exception e) {
			// A failed load is logged and not rethrown, so attaching continues.
			Log.e("SpriteSkin->load", "Sprite load failed: " + resourceId, e);
		}
	}

	@Override
	public final void onStart() {
		state = SpriteState.normal;
		updateState();
	}

	@Override
	public final void onStop() {
		state = SpriteState.pressed;
		updateState();
	}

	@Override
	protected final void onDetach() {
		sprite.release();
	}

	public final boolean isEnabled() {
		return state != SpriteState.invalid;
	}

	// The names its callers use for setSelected, setPressAction and setText.
	public final void setBadge(boolean value) { setSelected(value); }
	public final void setListener(app.events.ActionListener l) { setPressAction(l); }
	public final void setLabel(String text) { setText(text); }
}
