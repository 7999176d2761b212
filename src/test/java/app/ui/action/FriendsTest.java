package app.ui.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.ui.CheckBox;
import app.ui.SpriteButton;
import com.data.records.ExtendedSparseRecord;
import com.selmelio.cy.dk.GameTest;
import java.util.List;
import org.junit.Test;

/** Job 28: the friends window from the HUD's More strip, on the stand-in's friends of a new character. */
public class FriendsTest extends GameTest {
	/** The HUD's More strip, its last slot. */
	private FriendWindow openFriends() throws InterruptedException {
		tap(moreSlot(5));
		FriendWindow window = FriendWindow.getInstance();
		await("the friends' states", () -> !window.friends.isEmpty()
				&& "Town".equals(((ExtendedSparseRecord) window.friends.get(0)).getNote()));
		return window;
	}

	private static List<String> names(FriendWindow window) {
		return window.friends.stream().map(friend -> ((ExtendedSparseRecord) friend).getTitle()).toList();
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
		FriendWindow window = openFriends();
		assertEquals(List.of("Mira", "Tobin"), names(window));

		tapRow(window, "Mira");
		tap(PokeScreen.instance.findChild("btn_del"));
		await("Mira gone", () -> names(window).equals(List.of("Tobin")));

		tap(window.findChild("btn_close"));
		await("the window closed", () -> !window.isAttached());
		assertEquals(List.of("Tobin"), names(openFriends()));
	}

	@Test
	public void aFriendGetsOneGiftAndItsButtonStaysOffOnTheNextRead() throws InterruptedException {
		enterAsNewPlayer("Cai");
		FriendWindow window = openFriends();
		tapRow(window, "Tobin");
		tap(PokeScreen.instance.findChild("btn_poke"));
		await("the gift marked", () -> ((ExtendedSparseRecord) FriendCache.instance.getFriend(1)).getFlag() == 1);

		tap(window.findChild("btn_close"));
		await("the window closed", () -> !window.isAttached());
		openFriends();
		tapRow(window, "Tobin");
		assertFalse(((SpriteButton) PokeScreen.instance.findChild("btn_poke")).isEnabled());
	}
}
