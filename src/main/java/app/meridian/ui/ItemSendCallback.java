/*
 * Sends a request with opcode -16891 for the unit tagged on the pressed check box. Only the unit's
 * kind is copied into a new UnitRecord marked with presence bit 1. There is no bag check and no
 * view is cleared.
 */
package app.meridian.ui;

import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import app.ui.CheckBox;
import com.app.model2.UnitRecord;
import mapp.access.GameLoop;

final class ItemSendCallback implements ActionListener {
	final MeridiansScreen owner;

	ItemSendCallback(MeridiansScreen screen) {
		owner = screen;
	}

	public final void onAction(Object widget, Event event) {
		UnitRecord source = (UnitRecord)((CheckBox)widget).getTag();
		Packet packet = Packet.newRequest(((short) -16891));
		UnitRecord request = new UnitRecord();
		request.setKind(source.getKind());
		request.addPresenceBits(1);
		packet.setPayload(request);
		GameLoop.getInstance().sendRequest(packet);
	}
}
