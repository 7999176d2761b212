/*
 * Through the UI, a new character accepts the pending friend request among the interactions, then
 * opens the friend lists from the HUD's icon 14. The lists must hold the two existing friends and
 * then the accepted one, whose map label reads "<Town>". Removing the first friend takes it out of
 * the cache. After the window is closed and reopened, the list shows only the remaining two, in
 * order.
 */
package app.ui.action;

import static org.junit.Assert.assertEquals;

import app.game.PanelCache;
import app.hud.ExchangeScreenTest;
import app.hud.MainHud;
import app.ui.LabelWidget;
import app.ui.ScrollList;
import com.data.records.ExtendedSparseRecord;
import com.selmelio.cy.dk.GameTest;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/**
 * The friend lists, opened by the HUD's icon that the stand-in sends when a friend comes
 * or goes: here Sela's request, accepted among the interactions.
 */
public class FriendListsTest extends GameTest {
	/**
	 * The list is copied to an array before the scan, and null entries are skipped.
	 */
	private static boolean cached(String name) {
		// As read now: the network's thread changes the list in place.
		return Arrays.stream(FriendCache.instance.friends.toArray()).anyMatch(friend -> friend != null && name.equals(((ExtendedSparseRecord) friend).getTitle()));
	}

	private FriendListWindow openLists() throws InterruptedException {
		await("the icon", () -> ExchangeScreenTest.rewardIcon(MainHud.getInstance(), 14) != null);
		tapTop(ExchangeScreenTest.rewardIcon(MainHud.getInstance(), 14));
		// Panel 7 in the cache is the friend lists window, and the wait needs it both built and
		// attached.
		await("the friend lists", () -> PanelCache.instance.getPanel((byte) 7) != null
				&& ((FriendListWindow) PanelCache.instance.getPanel((byte) 7)).isAttached());
		return (FriendListWindow) PanelCache.instance.getPanel((byte) 7);
	}

	private static List<String> names(FriendListWindow lists) {
		// Returns the titles in the window's own list order, which the assertions compare exactly.
		return lists.friends.stream().map(friend -> ((ExtendedSparseRecord) friend).getTitle()).toList();
	}

	@Test
	public void anAcceptedRequestAddsAFriendAndARemovalShowsOnTheNextRead() throws InterruptedException {
		enterAsNewPlayer("Dax");
		tap(MainHud.getInstance().findChild("btn_hurt"));
		GrudgePanel panel = GrudgePanel.getInstance();
		await("the interactions", panel::isAttached);
		// The Requests tab, then Accept on Sela's request.
		drag(327, 50, 327, 50);
		await("the requests", () -> panel.tabList.getSelectedIndex() == 1);
		tap(panel.grudgeList.getItem(0).findChild("btn_1"));
		await("Sela a friend", () -> cached("Sela"));
		tap(panel.findChild("btn_close"));

		FriendListWindow lists = openLists();
		assertEquals(List.of("Mira", "Tobin", "Sela"), names(lists));
		ScrollList rows = (ScrollList) lists.tabFriends.findChild("page_view");
		// Row 2 is the accepted friend. Its map label is awaited rather than asserted, since it
		// may not be filled in yet.
		await("where Sela is", () -> "<Town>".equals(((LabelWidget) rows.getItem(2).findChild("lab_map")).getText()));

		tap(rows.getItem(0).findChild("btn_remove"));
		await("Mira removed", () -> !cached("Mira"));
		tap(lists.findChild("btn_close"));
		await("the lists closed", () -> !lists.isAttached());
		// Reopening reads the lists again: the removed friend is gone and the other two keep their
		// order.
		assertEquals(List.of("Tobin", "Sela"), names(openLists()));
	}
}
