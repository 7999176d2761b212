/*
 * Handles the two responses GuildListWindow binds: -24573 replaces the list contents, and -24571
 * loads the received record into GuildManager and calls requestAcquire on the list window.
 */
package app.dinner.event;

import app.events.ActionListener;
import app.game.GuildManager;
import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.io.Packet;
import com.a.model.RecordInfo;
import com.a.model.RecordList;

final class GuildListResultHandler implements ActionListener {
	final GuildListWindow owner;

	GuildListResultHandler(GuildListWindow owner) {
		this.owner = owner;
    }

    public final void onAction(Object source, Event event) {
		Packet packet = ((PacketEvent) event).packet;
		RecordInfo info;
		switch (packet.getOpcode()) {
			case -24573:
				RecordList list = new RecordList();
				packet.parse(list);
                // The list is cleared before the null check, so a response with no records leaves
                // it empty without refreshing the view or changing the count label.
                owner.guildList.clear();
                RecordInfo[] listInfo = list.getRecords();
                if (listInfo != null) {
                    for (int i = 0; i < listInfo.length; ++i) {
                        this.owner.guildList.add(listInfo[i]);
                    }
					this.owner.listView.refresh();
                    // The count label shows the number of records, e.g. 8 records give "8".
                    this.owner.pageLabel.setText("" + listInfo.length);
                }
				break;
			case -24571:
				info = new RecordInfo();
				packet.parse(info);
				GuildManager.INSTANCE.loadGuild(info);
				this.owner.requestAcquire();
		}
		event.consume();
    }
}
