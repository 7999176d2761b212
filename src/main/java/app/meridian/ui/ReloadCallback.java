/*
 * Calls requestAcquire on the owner screen, then shows the list screen, which is created on first
 * use.
 */
package app.meridian.ui;

import app.dispatch.Event;
import app.events.ActionListener;

final class ReloadCallback implements ActionListener {
	final MeridiansScreen owner;

	ReloadCallback(MeridiansScreen screen) {
		owner = screen;
	}

	public final void onAction(Object widget, Event event) {
		owner.requestAcquire();
		MeridianListScreen.getInstance().show();
	}
}
