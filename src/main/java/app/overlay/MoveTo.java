package app.overlay;

import app.events.ActionListener;

/**
 * Implements an action used to render interpolated movement to this object.
 */
final class MoveTo implements Motion {
	/**
	 * The target instance to modify.
	 */
	private BaseSprite target = null;
	
	/**
	 * Optional callback for when this action completes.
	 */
	private ActionListener listener;

	/**
	 * The animation end point.
	 */
	private int targetX, targetY;

	/**
	 * The step amount.
	 */
	private float stepX, stepY;

	/**
	 * Construct an instance to move the specified object.
	 * 
	 * @param spr The {@link BaseSprite} to move.
	 * @param x The target x position.
	 * @param y The target y position.
	 * @param listener The {@link ActionListener} to notify when this action
	 *            finishes.
	 */
	MoveTo (final BaseSprite spr, final int x, final int y, final ActionListener listener) {
		target = spr;
		targetX = x;
		targetY = y;
		this.listener = listener;
	}

	/**
	 * Compute the step size for this action.
	 */
	private void computeStep () {
		if (targetX != target.x) {
			// Face left when the target is to the left; purely vertical moves keep the current
			// facing.
			target.setFlip(targetX < target.x);
		}
		
		final float x = targetX - target.x, y = targetY - target.y;
		// Inverse distance. step() returns before using the step when the target is already
		// reached.
		final double dist = 1.0 / Math.sqrt(x * x + y * y);
		final double mult = 8;
		// Steps are 8 px along the line to the target, e.g. dx 30, dy 40, distance 50 gives (4.8,
		// 6.4).
		stepX = (float) (mult * x * dist);
		stepY = (float) (mult * y * dist);
	}

	/**
	 * Set the target for this animation.
	 * 
	 * @param x The x value.
	 * @param y The y value.
	 */
	final void setTarget (final int x, final int y) {
		targetX = x;
		targetY = y;
		// Recompute the direction, since the old step points at the previous target.
		computeStep();
	}

	/**
	 * Set the listener for this object.
	 * 
	 * @param listener The new listener.
	 */
	public final void setListener (final ActionListener listener) {
		this.listener = listener;
	}

	/*
	 * (non-Javadoc)
	 * @see app.overlay.Motion#isInstant()
	 */
	public final boolean isInstant () {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see app.overlay.Motion#begin()
	 */
	public final void begin () {
		// Frame 1 while moving; end() restores frame 0.
		target.setFrame((byte) 1);
		computeStep();
	}

	/*
	 * (non-Javadoc)
	 * @see app.overlay.Motion#end()
	 */
	public final void end () {
		target.setFrame((byte) 0);

		if (listener != null) {
			listener.onAction(target, null);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see app.overlay.Motion#step()
	 */
	public final boolean step () {
		float x = targetX - target.x, y = targetY - target.y;
		if (x == 0 && y == 0) {
			return true;
		}

		// Snap each axis to the target once less than a step remains, so it never overshoots.
		if (Math.abs(x) < Math.abs(stepX)) {
			target.x = targetX;
		}
		else {
			target.x += stepX;
		}

		if (Math.abs(y) < Math.abs(stepY)) {
			target.y = targetY;
		}
		else {
			target.y += stepY;
		}

		return false;
	}
}
