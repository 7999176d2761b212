/*
 * Parses a hint packet into a LocalizedText, passes it to TaskPopup and consumes the event.
 * HomeScreen binds this listener under key -16125.
 */
package app.hud;

import app.events.ActionListener;
import app.guide.TaskPopup;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import com.a.text.LocalizedText;

/**
 * 显示提示
 */
final class ShowInfoListener implements ActionListener {
	ShowInfoListener(HomeScreen owner) {
		this.owner = owner;
	}

	final HomeScreen owner;

	@Override
	public final void onAction(Object sender, Event event) {
		Packet packet = ((PacketEvent)event).packet;
		LocalizedText desc = new LocalizedText();
		// A fresh record is made for each packet, so no state carries over between hints.
		packet.parse(desc);
		TaskPopup.getInstance().dispatchEvent(desc);
		event.consume();
	}
}
