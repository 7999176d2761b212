/*
 * Holds one shared list of friend records for the friend windows. Updates arrive only after
 * register binds opcodes 4143 and 4144 to a FriendCacheHandler, which rewrites friends. Records
 * are matched by getVersion, and FriendListWindow and FriendListHandler read the list.
 */
package app.ui.action;

import app.dispatch.EventDispatcher;
import app.events.ActionListener;
import com.data.records.ExtendedSparseRecord;
import java.util.ArrayList;

public final class FriendCache {

	public static final FriendCache instance = new FriendCache();
	ArrayList friends;
	private final ActionListener messageHandler = new FriendCacheHandler(this);

	public FriendCache() {
		friends = new ArrayList();
	}

	/**
	 * Scans the list in order and returns the first position whose getVersion equals the
	 * argument's, or -1 when nothing matches or the list is empty.
	 */
	public final int indexOfFriend(ExtendedSparseRecord link) {
		int i = -1;
		for (int j = 0; j < friends.size(); j++) {
			ExtendedSparseRecord friend = (ExtendedSparseRecord) friends
					.get(j);
			if (friend.getVersion() != link.getVersion())
				continue;
			i = j;
			break;
		}

		return i;
	}

	public final Object getFriend(int i) {
		return friends.get(i);
	}

	public final void register(EventDispatcher eventrouter) {
		eventrouter.bindKey((short) 4143, messageHandler);
		eventrouter.bindKey((short) 4144, messageHandler);
	}
}
