package app.overlay;

import android.graphics.Canvas;

import com.app.part.NamedRef;
import com.a.records.Block;
import mapp.access.GameLoop;
import app.bus.ScreenStack;
import app.io.Packet;
import ui.text.HAlign;
import ui.text.TextStyle;
import ui.text.VAlign;

import java.util.Random;

/**
 * Implements the basic shooter template on the overlay.
 */
final class Shooter extends BaseSprite {
	/**
	 * Draw the text below the sprite.
	 */
	private static final TextStyle paint = new TextStyle(16, HAlign.Center, VAlign.Bottom, -1, (byte) 2, -16777216);
	
	/**
	 * The label text.
	 */
	private String text;
	
	/**
	 * The offset of the text.
	 */
	private int textOffset;
	
	/**
	 * Generate random movement.
	 */
	private static final Random random = new Random();

	/**
	 * Limit how often this object fires.
	 */
	private short shotCooldown = 0;
	
	/**
	 * Limit the amount of random wandering this object will do.
	 */
	private short wanderCooldown = 0;

	/**
	 * Construct an instance to draw the specified data.
	 * 
	 * @param b Representative data.
	 */
	Shooter (final Block b) {
		super(b);
		text = b.getLayout().getName();
		// Keep the block's original height for the label before height is replaced below.
		textOffset = height;

		// From here on height is 480, but the label still uses the saved offset.
		height = 480;
	}

	/*
	 * (non-Javadoc)
	 * @see app.overlay.BaseSprite#onUpdate(app.overlay.OverlayLayer)
	 */
	@Override
	final void onUpdate (final OverlayLayer layer) {
		super.onUpdate(layer);

		// Do nothing while a layer is active.
		if (ScreenStack.getInstance().isLayerActive()) {
			// While a layer is active, cooldowns freeze and the object does not move.
			return;
		}

		// Handle the shot cooldown.
		if (shotCooldown > 0) {
			// During the cooldown there is no hit check, chase or wandering, because of the else
			// chain.
			--shotCooldown;
		}

		// Check for a collision with the player.
		else if (collidesWith(layer.userMarker)) {
			// Notify the active layer.
			ScreenStack.getInstance().getLayer().post((short) 0x6003, (short) 0x3001);

			// Queue a request carrying this object's reference.
			Packet p = Packet.newRequest((short) 24579);
			// The block's own layout reference is cleared and given an id, then sent as the
			// payload.
			final NamedRef b = data.getLayout();
			b.clear();
			b.enableId();
			p.setPayload(b);
			GameLoop.getInstance().sendRequest(p);
			// 300 updates must pass before the next hit can be reported.
			shotCooldown = 300;
		}

		// Respond to the player.
		else {
			final ChatOverlay userMarker = layer.userMarker;
			// Chase the player within a Manhattan distance of 160, e.g. dx 100 plus dy 60.
			if (Math.abs(x - userMarker.x) + Math.abs(y - userMarker.y) <= 160) {
				moveTo((int) userMarker.x, (int) userMarker.y, null);
			}

			// Randomly move around.
			else if (controller == null) {
				if (wanderCooldown > 0) {
					--wanderCooldown;
				}
				else {
					// Use -70 ... 70 for position.
					moveTo(data.getCode() + random.nextInt(140) - 70, data.getValue() + random.nextInt(140) - 70, null);
					wanderCooldown = 40;
				}
			}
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
			for (int i = frames.length - 1; i >= 0; --i) {
				if (frames[i] != null) {
					frames[i].draw(canvas, left, top);
				}
			}
		}

		// Draw the label.
		top -= textOffset;
		if (text != null) {
			TextStyle.drawTextAt(canvas, text, left, top, paint);
		}
	}
}
