package app.dispatch.selection;

import app.dispatch.Event;

/** A list's selection moved. No listener reads the range that the list passes. */
public class SelectionEvent extends Event {
	static final byte CATEGORY = 7;

	public SelectionEvent(int start, int end) {
		super(CATEGORY, 0, (short) 0);
	}
}
