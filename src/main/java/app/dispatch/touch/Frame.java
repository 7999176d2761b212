package app.dispatch.touch;

import app.dispatch.Event;
import app.ui.view.Renderable;

/** The drop at the end of a drag whose source carries a drag image. */
public class Frame extends Event {
	static final byte CATEGORY = 6;

	public Frame(Renderable source) {
		super(CATEGORY, 0, (short) 0);
	}
}
