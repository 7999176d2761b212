/*
 * Handles the world button: it sends the code pair 12297, 12289 to the screen stack's layer and a
 * 12297 request to the server, then consumes the press.
 */
package app.hud;

import app.events.ActionListener;
import app.bus.ScreenStack;
import app.dispatch.Event;
import app.io.Packet;
import mapp.access.GameLoop;

/**
 * 前往游戏世界
 */
final class WorldButtonListener implements ActionListener {

	WorldButtonListener(HomeScreen owner) {
		this.owner = owner;
	}

	final HomeScreen owner;

	@Override
	public final void onAction(Object sender, Event event) {
		ScreenStack.getInstance().getLayer().sendCommand((short) 12297, (short) 12289);
		Packet request = Packet.newRequest((short) 12297);
		GameLoop.getInstance().send(request);
		event.consume();
	}
}
