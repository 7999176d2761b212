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

/**
 * Stays open on the screen stack while it holds at least one region, and closes when the last one
 * is removed.
 */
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
		setSize(w, h);
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		if (drawable != null) {
			drawable.draw(canvas, width >> 1, height >> 1);
			drawable.update();
		}
	}

	public final void setDrawable(final AnimatedSprite drawable) {
		this.drawable = drawable;
	}

	@SuppressWarnings("unchecked")
	public final void addRegion(final short x, final short y) {
		regions.add(new ShortPair(x, y));
		// Only the first region added while detached opens the overlay.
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

	/**
	 * Back shows the exit confirmation instead of closing the overlay.
	 */
	@Override
	public final boolean onBack() {
		Dialogs.show();
		return true;
	}

	/**
	 * Closes nothing: the overlay stays open, and a later addRegion will not reopen it.
	 */
	public final void clearRegions() {
		regions.clear();
	}
}
