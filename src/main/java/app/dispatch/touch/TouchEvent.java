package app.dispatch.touch;

import app.dispatch.Event;

/**
 * A touch at logical screen coordinates. Types: 0 single tap confirmed, 1 down, 2 up, 3 double
 * tap, 4 long press, 5 raw move.
 */
public class TouchEvent extends Event {
	static final byte CATEGORY = 4;
	public final int x;
	public final int y;

	public TouchEvent(byte type, int x, int y) {
		super(CATEGORY, type, (short) 0);
		this.x = x;
		this.y = y;
	}
}
