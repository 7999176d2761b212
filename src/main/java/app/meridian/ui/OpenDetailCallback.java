/*
 * Opens the detail panel for a pressed list row. It stores the row's StatRecord level on
 * MeridiansScreen before opening panel 18 through PanelCache, then calls requestAcquire on the
 * list screen and consumes the event.
 */
package app.meridian.ui;

import app.dispatch.Event;
import app.events.ActionListener;
import app.game.PanelCache;
import app.ui.CheckBox;
import com.app.model2.StatRecord;

final class OpenDetailCallback implements ActionListener {
	final MeridianListScreen owner;

	OpenDetailCallback(MeridianListScreen screen) {
		owner = screen;
	}

	public final void onAction(Object widget, Event event) {
		MeridiansScreen.setLevel(((StatRecord)((CheckBox)widget).getTag()).getLevel());
		PanelCache.instance.openPanel(((byte)18), true);
		owner.requestAcquire();
		event.consume();
	}
}
