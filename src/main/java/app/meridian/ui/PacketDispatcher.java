/*
 * Routes incoming packets for the meridians screen by opcode, and each handled opcode parses its
 * payload into a new record. -16892 stores a GroupRecord in owner.rec and -16889 replaces
 * owner.selectedUnit. -16888 and -16879 hand a ProfileRecord or a RecordList to MeridiansScreen
 * helpers. Other opcodes are ignored.
 */
package app.meridian.ui;

import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.io.Packet;
import com.app.model2.GroupRecord;
import com.app.model2.ProfileRecord;
import com.app.model2.UnitRecord;
import com.app.protocol.RecordList;

final class PacketDispatcher implements ActionListener {
	final MeridiansScreen owner;

	PacketDispatcher(MeridiansScreen screen) {
		owner = screen;
	}

	public final void onAction(Object widget, Event event) {
		Packet packet = ((PacketEvent)event).packet;
		switch(packet.getOpcode()) {
			case -16892: {
				GroupRecord group = new GroupRecord();
				packet.parse(group);
				owner.rec = group;
				MeridiansScreen.updateItemSource(owner);

				break;
			}
			case -16889: {
				UnitRecord unit = new UnitRecord();
				packet.parse(unit);
				owner.selectedUnit = unit;
				MeridiansScreen.onSelectedChanged(owner);

				break;
			}
			case -16888: {
				ProfileRecord profile = new ProfileRecord();
				packet.parse(profile);
				MeridiansScreen.applyProfile(owner, profile);

				break;
			}
			case -16879: {
				RecordList recordList = new RecordList();
				packet.parse(recordList);
				MeridiansScreen.applyRecordList(owner, recordList);

				break;
			}
			default: {
				break;
			}
		}

	}
}
