/*
 * Parses a quest offer packet into a NestedRecord, fills QuestPanel with it and shows the panel if
 * it is hidden.
 */
package app.hud;

import app.events.ActionListener;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import com.app.records.NestedRecord;

/**
 * 显示任务面板
 */
final class QuestOfferListener implements ActionListener {
	QuestOfferListener(HomeScreen owner) {
		this.owner = owner;
	}

	final HomeScreen owner;

	@Override
	public final void onAction(Object sender, Event event) {
		Packet packet = ((PacketEvent)event).packet;
		NestedRecord record = new NestedRecord();
		packet.parse(record);
		QuestPanel.getInstance().showQuest(record);
		// A panel that is already shown gets refilled in place and is not shown again.
		if(!QuestPanel.getInstance().isShown()) {
			QuestPanel.getInstance().show();
		}
		event.consume();
	}
}
