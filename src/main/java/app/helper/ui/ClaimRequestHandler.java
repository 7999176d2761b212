/*
 * Handles a press on a claimable reward slot: it registers -20219 with 28673 on the screen layer,
 * then sends a bare -20219 request. Nothing is added to the packet, so which slot was pressed is
 * not sent.
 */
package app.helper.ui;

import app.bus.ScreenStack;
import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import mapp.access.GameLoop;

final class ClaimRequestHandler implements ActionListener {

	final HelperPanel helperPanel;

	ClaimRequestHandler(HelperPanel panel) {
		this.helperPanel = panel;
	}

	@Override
	public final void onAction(Object source, Event event) {
		ScreenStack.getInstance().getLayer().request((short) -20219, (short) 28673);

		Packet packet = Packet.newRequest((short) -20219);

		GameLoop.getInstance().sendRequest(packet);

		event.complete();
	}
}
