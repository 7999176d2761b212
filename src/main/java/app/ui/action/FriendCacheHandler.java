/*
 * Applies server packets to FriendCache.friends. Opcode 4143 replaces the whole list. Opcode 4144
 * adds, replaces, removes or reflags one record matched by getVersion. FriendWindow is told of the
 * change only while it is shown.
 */
package app.ui.action;

import app.dispatch.Event;
import app.dispatch.net.PacketEvent;
import app.events.ActionListener;
import app.io.Packet;
import com.a.codec.ItemList;
import com.a.codec.Link;
import com.data.records.ExtendedSparseRecord;

final class FriendCacheHandler implements ActionListener {

	final FriendCache owner;

	FriendCacheHandler(FriendCache friendcache) {
		this.owner = friendcache;
	}

	@Override
	public final void onAction(Object obj, Event event) {
		Packet packet = ((PacketEvent) event).packet;
		switch (packet.getOpcode()) {
		case 4143:
			ItemList itemlist = new ItemList();
			packet.parse(itemlist);
			// The list is cleared before copying, so a reply with null items leaves the cache
			// empty rather than stale.
			owner.friends.clear();
			ExtendedSparseRecord items[] = itemlist.getItems();
			if (items != null) {
				for (int j = 0; j < items.length; j++) {
					owner.friends.add(items[j]);
				}

			}

			break;
		case 4144:
			Link link = new Link();
			packet.parse(link);
			ExtendedSparseRecord friend = link.getTarget();
			int i = owner.indexOfFriend(friend);
			switch (link.getKind()) {
			// Kind 0 upserts: a record with the same version is replaced in place; otherwise the
			// record is appended.
			case 0:
				if (i == -1) {
					owner.friends.add(friend);
				} else {
					owner.friends.set(i, friend);
				}
				if (FriendWindow.getInstance().isShown())
					FriendWindow.getInstance().onFriendChanged(link);
				break;
			case 1:
				if (i != -1) {
					owner.friends.remove(i);
				}
				if (FriendWindow.getInstance().isShown())
					FriendWindow.getInstance().onFriendChanged(link);
				break;
			// Kind 2 copies only the flag onto the cached record, and only when the incoming
			// record has one; versions not in the cache are ignored.
			case 2:
				if (i != -1) {
					ExtendedSparseRecord cached = (ExtendedSparseRecord) owner.friends
							.get(i);
					if (friend.hasFlag())
						cached.setFlag(friend.getFlag());
					if (FriendWindow.getInstance().isShown())
						FriendWindow.getInstance().refreshRow(cached);
				}
				break;
			}
			break;
		}
		// Completed for every opcode, including ones that neither case handles.
		event.complete();
	}
}
