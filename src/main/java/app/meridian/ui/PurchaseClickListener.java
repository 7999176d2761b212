/*
 * Sends a request with opcode -16874 and no payload whenever its widget fires. The widget, event
 * and owner are not read.
 */
package app.meridian.ui;

import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import mapp.access.GameLoop;

final class PurchaseClickListener implements ActionListener {
	final MeridiansScreen owner;

	PurchaseClickListener(MeridiansScreen screen) {
		owner = screen;
	}

	public final void onAction(Object widget, Event event) {
		Packet packet = Packet.newRequest(((short) -16874));
		GameLoop.getInstance().sendRequest(packet);
	}
}
