/*
 * Only opcode -16894 carries a StatList, which replaces the list screen's items. Any other opcode
 * delivered here just leads to a refresh, and the page view refreshes only when at least one item
 * is held.
 */
package app.meridian.ui;

import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.io.Packet;
import com.app.model2.StatList;

final class ListRefreshCallback implements ActionListener {
	final MeridianListScreen owner;

	ListRefreshCallback(MeridianListScreen screen) {
		owner = screen;
	}

	public final void onAction(Object widget, Event event) {
		Packet packet = ((PacketEvent)event).packet;
		if(packet.getOpcode() == -16894) {
			StatList statList = new StatList();
			packet.parse(statList);
			owner.setItemsFromPacket(statList);
		}

		if((owner.items != null) && (owner.items.size() > 0)) {
			owner.pageView.refresh();
		}

	}
}
