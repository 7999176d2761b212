package app.dispatch.touch;

import app.dispatch.Event;

/** One step of a drag: where the finger is and how far it moved since the last step. */
public class Brush extends Event {
	static final byte CATEGORY = 5;
	public final int x;
	public final int y;
	public final int deltaX;
	public final int deltaY;
	/** The horizontal step, as pagers read it. */
	public final int delta;
	public int position;

	public Brush(int x, int y, int deltaX, int deltaY) {
		super(CATEGORY, 0, (short) 0);
		this.x = x;
		this.y = y;
		this.deltaX = deltaX;
		this.deltaY = deltaY;
		this.delta = deltaX;
	}
}
