/*
 * Sends a payload-free request with opcode -16887 to the game loop whenever its widget fires. The
 * widget and event are ignored.
 */
package app.meridian.ui;

import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import mapp.access.GameLoop;

final class CloseCallback implements ActionListener {
	final MeridiansScreen owner;

	CloseCallback(MeridiansScreen screen) {
		owner = screen;
	}

	public final void onAction(Object widget, Event event) {
		Packet packet = Packet.newRequest(((short) -16887));
		GameLoop.getInstance().sendRequest(packet);
	}
}
