/*
 * Accepts the quest shown in QuestPanel by sending a request whose text record carries the quest's
 * max id, then closes the panel.
 */
package app.hud;

import app.events.ActionListener;
import app.dispatch.Event;
import app.io.Packet;
import com.app.records.TextRecord;
import mapp.access.GameLoop;

final class QuestAcceptListener implements ActionListener {
	QuestAcceptListener(QuestPanel owner) {
		this.owner = owner;
	}

	final QuestPanel owner;

	@Override
	public final void onAction(Object sender, Event event) {
		Packet request = Packet.newRequest((short) -28669);
		TextRecord record = new TextRecord();
		// quest is set by QuestPanel.showQuest, which also copies the info code into this max id.
		record.setCode(this.owner.quest.getMaxId());
		record.enableCode();
		request.setPayload(record);
		GameLoop.getInstance().send(request);
		this.owner.close();
	}
}
