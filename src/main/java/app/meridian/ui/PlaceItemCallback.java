/*
 * Empties the choice slot it is attached to by passing its own widget, cast to Background, to
 * MeridiansScreen.clearSlot.
 */
package app.meridian.ui;

import app.dispatch.Event;
import app.events.ActionListener;
import app.ui.Background;
import app.ui.view.Widget;

final class PlaceItemCallback implements ActionListener {
	final MeridiansScreen owner;

	PlaceItemCallback(MeridiansScreen screen) {
		owner = screen;
	}

	public final void onAction(Object widget, Event event) {
		MeridiansScreen.clearSlot(owner, ((Background)((Widget)widget)));
	}
}
