/*
 * Sends the items in the owner's three choice slots as one request with opcode -16880. Each slot
 * contributes only its metadata creation time, copied into a new Metadata whose flags are cleared
 * and then set to 1. Entries are built in slot order 1, 2, 3.
 */
package app.meridian.ui;

import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import com.app.protocol.EntryItem;
import com.app.protocol.EntryList;
import com.app.protocol.Metadata;
import mapp.access.GameLoop;

final class CombineCallback implements ActionListener {
	final MeridiansScreen owner;

	CombineCallback(MeridiansScreen screen) {
		owner = screen;
	}

	public final void onAction(Object widget, Event event) {
		EntryList entryList = new EntryList();
		Metadata[] entries = new Metadata[3];
		Metadata first = new Metadata();
		// All three slots must hold an EntryItem with metadata when this runs, since an empty slot
		// makes this getTag().getMeta() chain throw.
		first.setCreatedAt(((EntryItem)owner.choice1.getTag()).getMeta().getCreatedAt());
		first.clearFlags();
		first.addFlags(1);
		entries[0] = first;
		Metadata second = new Metadata();
		second.setCreatedAt(((EntryItem)owner.choice2.getTag()).getMeta().getCreatedAt());
		second.clearFlags();
		second.addFlags(1);
		entries[1] = second;
		Metadata third = new Metadata();
		third.setCreatedAt(((EntryItem)owner.choice3.getTag()).getMeta().getCreatedAt());
		third.clearFlags();
		third.addFlags(1);
		entries[2] = third;
		entryList.setEntries(entries);
		entryList.enableEntries();
		Packet packet = Packet.newRequest(((short) -16880));
		packet.setPayload(entryList);
		GameLoop.getInstance().sendRequest(packet);
	}
}
