/*
 * Feeds FriendCache hand-built 4143 replies through an EventDispatcher and checks that each reply
 * replaces the cached list. After a two-friend reply the second friend sits at index 1. After a
 * one-friend reply it moves to index 0 and the dropped friend is gone. Lookups pass records with a
 * null title, so the cache finds friends by version alone. The second event must also come back
 * consumed.
 */
package app.ui.action;

import app.io.Wire;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.dispatch.EventDispatcher;
import app.dispatch.net.PacketEvent;
import com.data.records.ExtendedSparseRecord;
import java.io.IOException;
import org.junit.Test;

/** The friend cache keeps the list that reply 4143 carries, in place of the one before. */
public class FriendCacheTest {

	private static ExtendedSparseRecord friend(int version, String name) {
		ExtendedSparseRecord record = new ExtendedSparseRecord();
		record.setVersion(version);
		record.setTitle(name);
		// version and title present
		record.addPresence(1 | 64);
		return record;
	}

	/** Reply 4143 as it comes off the wire: an item list (flag 1) of length-prefixed records. */
	private static PacketEvent friendList(final ExtendedSparseRecord... friends) throws IOException {
		// The body is a flag byte of 1 and a short count, then each record as a short length
		// followed by its bytes.
		return new PacketEvent(Wire.incoming((short) 4143, out -> {
			out.writeByte(1);
			out.writeShort(friends.length);
			for (ExtendedSparseRecord friend : friends) {
				byte[] record = Wire.body(friend::write);
				out.writeShort(record.length);
				out.write(record);
			}
		}));
	}

	@Test
	public void eachFriendListReplyReplacesTheCache() throws IOException {
		FriendCache cache = new FriendCache();
		EventDispatcher dispatcher = new EventDispatcher();
		cache.register(dispatcher);

		dispatcher.dispatchEvent(friendList(friend(7, "Kai"), friend(9, "Lin")));
		// Version 9 was second in the reply, so its index is 1.
		assertEquals(1, cache.indexOfFriend(friend(9, null)));
		assertEquals("Lin", ((ExtendedSparseRecord) cache.getFriend(1)).getTitle());

		PacketEvent next = friendList(friend(9, "Lin"));
		dispatcher.dispatchEvent(next);
		assertTrue(next.isConsumed());
		assertEquals(0, cache.indexOfFriend(friend(9, null)));
		// -1 means the version-7 friend is no longer in the list.
		assertEquals(-1, cache.indexOfFriend(friend(7, null)));
	}
}
