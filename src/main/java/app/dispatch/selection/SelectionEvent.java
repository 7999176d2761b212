package app.dispatch.selection;

import app.dispatch.Event;

/** A list's selection moved; the list passes the new index as both start and end. */
public class SelectionEvent extends Event {
	static final byte CATEGORY = 7;
	public final int start;
	public final int end;

	public SelectionEvent(int start, int end) {
		super(CATEGORY, 0, (short) 0);
		this.start = start;
		this.end = end;
	}
}
