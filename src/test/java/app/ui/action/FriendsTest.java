package app.ui.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.ui.CheckBox;
import app.ui.SpriteButton;
import com.data.records.ExtendedSparseRecord;
import com.selmelio.cy.dk.GameTest;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** The friends window from the HUD's More strip, on the stand-in's friends of a new character. */
public class FriendsTest extends GameTest {
	/** The HUD's More strip, its last slot: the reply adds the friends one by one, sorts them, then draws their rows. */
	private FriendWindow openFriends(int count) throws InterruptedException {
		tap(moreSlot(5));
		FriendWindow window = FriendWindow.getInstance();
		await("the friends' states", () -> {
			Object[] friends = window.friends.toArray();
			return friends.length == count && friends[0] instanceof ExtendedSparseRecord first && "Town".equals(first.getNote())
					&& window.friendListView.getItem(count - 1) != null;
		});
		return window;
	}

	/** The names as read now (the network's thread changes the list in place: an entry it is moving may read null). */
	private static List<String> names(FriendWindow window) {
		return Arrays.stream(window.friends.toArray()).map(friend -> friend == null ? null : ((ExtendedSparseRecord) friend).getTitle()).toList();
	}

	private void tapRow(FriendWindow window, String name) {
		for (int i = 0; i < window.friends.size(); i++) {
			CheckBox row = window.friendListView.getItem(i);
			if (name.equals(((ExtendedSparseRecord) row.getTag()).getTitle())) {
				tap(row);
				return;
			}
		}
	}

	@Test
	public void aDeletedFriendLeavesTheListAndTheNextReadToo() throws InterruptedException {
		enterAsNewPlayer("Bea");
		FriendWindow window = openFriends(2);
		assertEquals(List.of("Mira", "Tobin"), names(window));

		tapRow(window, "Mira");
		tap(PokeScreen.instance.findChild("btn_del"));
		await("Mira gone", () -> names(window).equals(List.of("Tobin")));

		tap(window.findChild("btn_close"));
		await("the window closed", () -> !window.isAttached());
		assertEquals(List.of("Tobin"), names(openFriends(1)));
	}

	@Test
	public void aFriendGetsOneGiftAndItsButtonStaysOffOnTheNextRead() throws InterruptedException {
		enterAsNewPlayer("Cai");
		FriendWindow window = openFriends(2);
		tapRow(window, "Tobin");
		tap(PokeScreen.instance.findChild("btn_poke"));
		await("the gift marked", () -> ((ExtendedSparseRecord) FriendCache.instance.getFriend(1)).getFlag() == 1);

		tap(window.findChild("btn_close"));
		await("the window closed", () -> !window.isAttached());
		openFriends(2);
		tapRow(window, "Tobin");
		assertFalse(((SpriteButton) PokeScreen.instance.findChild("btn_poke")).isEnabled());
	}
}
