/*
 * Centred actor driven by a list of (x, y) short pairs. Adding a pair opens it on the screen stack
 * when it is not attached, and removing the last pair by x or by y closes it. clearRegions empties
 * the list without closing; refresh and flush close it. While open it draws an optional animated
 * sprite at its centre and advances it once per frame. Back raises the exit confirmation instead
 * of closing. The one-line methods near the end are alternate names that forward to addRegion,
 * removeByX, setDrawable, clearRegions and the close path.
 */
package app.ui.dialog;

import android.graphics.Canvas;

import app.bus.ScreenStack;
import sprite.AnimatedSprite;
import ui.text.HAlign;
import ui.text.VAlign;
import app.ui.view.Actor;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class Overlay extends Actor {
	private static final class ShortPair {
		short x, y;

		ShortPair(final short x, final short y) {
			super();
			this.x = x;
			this.y = y;
		}
	}

	@SuppressWarnings("rawtypes")
	private final List regions = new LinkedList();

	private AnimatedSprite drawable = null;

	public Overlay(final int w, final int h) {
		super((byte) 0);
		setAlignment(HAlign.Center, VAlign.Center);
		consume();
		clearPriority();
		// This size is the box whose centre onDraw uses for the sprite.
		setSize(w, h);
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		if (drawable != null) {
			// Draws the sprite centred: a 480 by 320 overlay places it at (240, 160). update then
			// advances its animation once per drawn frame.
			drawable.draw(canvas, width >> 1, height >> 1);
			drawable.update();
		}
	}

	public final void setDrawable(final AnimatedSprite drawable) {
		this.drawable = drawable;
	}

	@SuppressWarnings("unchecked")
	public final void addRegion(final short x, final short y) {
		// The overlay is opened only when it is not attached, so adding a second pair does not
		// open it again.
		regions.add(new ShortPair(x, y));
		if (!isAttached() && !isAttached()) {
			ScreenStack.getInstance().open(this);
		}
	}

	@SuppressWarnings("rawtypes")
	public final boolean removeByX(final short x) {
		boolean lifted = false;
		for (final Iterator iterator = regions.iterator(); iterator.hasNext();) {
			final ShortPair pair = (ShortPair) iterator.next();
			if (pair.x == x) {
				iterator.remove();
				// The overlay closes only when this removal empties the list; any remaining pairs
				// keep it open.
				if (regions.size() == 0) {
					ScreenStack.getInstance().close(this);
				}
				lifted = true;
				break;
			}
		}

		return lifted;
	}

	@SuppressWarnings("rawtypes")
	public final boolean removeByY(final short y) {
		boolean lifted = false;
		for (final Iterator iterator = regions.iterator(); iterator.hasNext();) {
			final ShortPair pair = (ShortPair) iterator.next();
			if (pair.y == y) {
				iterator.remove();
				if (regions.size() == 0) {
					ScreenStack.getInstance().close(this);
				}
				lifted = true;
				break;
			}
		}

		return lifted;

	}

	@Override
	public final boolean onBack() {
		Dialogs.show();
		return true;
	}

	public final void clearRegions() {
		regions.clear();
	}

	/**
	 * The names its callers use for addRegion(request, reply): the overlay waits for the reply.
	 */
	public final void expectResponse(final short x, final short y) { addRegion(x, y); }
	public final void setRange(final short x, final short y) { addRegion(x, y); }
	public final void setKeyMapping(final short x, final short y) { addRegion(x, y); }
	public final void waitFor(final short x, final short y) { addRegion(x, y); }
	public final void sendEvent(final short x, final short y) { addRegion(x, y); }
	public final void expectReply(final short x, final short y) { addRegion(x, y); }
	public final void bindResponse(final short x, final short y) { addRegion(x, y); }
	public final void bindKey(final short x, final short y) { addRegion(x, y); }
	public final void sendMessage(final short x, final short y) { addRegion(x, y); }
	public final void sendCommand(final short x, final short y) { addRegion(x, y); }
	public final void mapMessage(final short x, final short y) { addRegion(x, y); }
	public final void bind(final short x, final short y) { addRegion(x, y); }
	public final void awaitResponse(final short x, final short y) { addRegion(x, y); }
	public final void showWait(final short x, final short y) { addRegion(x, y); }
	public final void sendRequest(final short x, final short y) { addRegion(x, y); }
	public final void send(final short x, final short y) { addRegion(x, y); }
	public final void request(final short x, final short y) { addRegion(x, y); }
	public final void awaitReply(final short x, final short y) { addRegion(x, y); }
	public final void waitForResponse(final short x, final short y) { addRegion(x, y); }
	public final void showLoading(final short x, final short y) { addRegion(x, y); }
	public final void setPair(final short x, final short y) { addRegion(x, y); }
	public final void setLayerKey(final short x, final short y) { addRegion(x, y); }
	public final void registerHandler(final short x, final short y) { addRegion(x, y); }
	public final void post(final short x, final short y) { addRegion(x, y); }
	public final void bindKeys(final short x, final short y) { addRegion(x, y); }
	public final void routePackets(final short x, final short y) { addRegion(x, y); }
	public final void replace(final short x, final short y) { addRegion(x, y); }
	public final void mapAction(final short x, final short y) { addRegion(x, y); }

	// The names its callers use for removeByX(request).
	public final boolean reconnect(final short x) { return removeByX(x); }
	public final boolean unbind(final short x) { return removeByX(x); }
	public final boolean removeItemById(final short x) { return removeByX(x); }

	public final void add(final AnimatedSprite drawable) { setDrawable(drawable); }

	/**
	 * Drops every region without closing (relayout), then closes the overlay if it is still open
	 * (refresh); flush does both.
	 */
	public final void relayout() { clearRegions(); }

	public final void refresh() {
		// Closes only when isShown reports the overlay on screen, so calling this on a closed
		// overlay does nothing.
		if (isShown()) {
			ScreenStack.getInstance().close(this);
		}
	}

	public final void flush() {
		relayout();
		refresh();
	}
}
