/*
 * Action listener that, on each action, builds a request packet with a fixed code and no payload
 * and sends it through the GameLoop singleton.
 */
package app.train;

import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import mapp.access.GameLoop;

final class TrainCancelClick implements ActionListener {
	
	final TrainWnd screen;

	TrainCancelClick(TrainWnd screen) {
		this.screen = screen;
	}

	@Override
	public final void onAction(Object source, Event event) {
		Packet request = Packet.newRequest((short) (-17374));
		
		
		GameLoop.getInstance().sendRequest(request);
	}
}
