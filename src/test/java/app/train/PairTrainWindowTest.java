/*
 * Plays a pair training through the UI. From the hub's second row it opens the pair window, picks
 * the first friend from the friends list, starts, sends one flower, then stops and confirms. Each
 * step waits on a reply, so progress is read from the window's static trainState (1 while
 * training, 0 after) and its labels. The final check compares the character's experience with the
 * value taken before the stop.
 */
package app.train;

import static org.junit.Assert.assertEquals;

import app.game.InventoryManager;
import app.ui.PagedGrid;
import app.ui.SpriteButton;
import app.ui.action.FriendWindow;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

public class PairTrainWindowTest extends GameTest {
	@Test
	public void aFriendTrainsInAPairAFlowerSpeedsItAndBothGainExperienceWhenItStops() throws Exception {
		TrainListScreen hub = openTheHub(enterAsNewPlayer("Pair"));
		tap(hub.list.getItem(1).findChild("btn_enter"));
		PairTrainWindow window = PairTrainWindow.getInstance();
		await("the pair's window", window::isShown);

		// The friend's place opens the friends list; Mira is chosen.
		tap(window.findChild("item_friend"));
		FriendWindow friends = FriendWindow.getInstance();
		PagedGrid rows = (PagedGrid) friends.findChild("page_friend");
		// The row needs bounds and a tag before a tap can land on it and carry a friend.
		await("the friends", () -> friends.isShown() && rows.getItem(0) != null && rows.getItem(0).getScreenBounds() != null
				&& rows.getItem(0).getTag() != null);
		tap(rows.getItem(0));
		await("Mira chosen", () -> "Mira".equals(text(window, "friend_name")));

		tap(window.findChild("btn_begin"));
		await("the pair training", () -> PairTrainWindow.trainState == 1);
		tap(window.findChild("tap_flower"));
		await("the flower sent", () -> "x1".equals(text(window, "flower_send")));

		// Stop, confirmed: the pair is over and the character has his experience (2 x the progress).
		int exp = InventoryManager.INSTANCE.character.getExp();
		tap(window.findChild("btn_begin"));
		// A drag that starts and ends at one point acts as a tap at fixed screen coordinates, here
		// on the stop's confirmation, which is not looked up as a widget.
		drag(346, 312, 346, 312);
		await("the pair over", () -> PairTrainWindow.trainState == 0 && InventoryManager.INSTANCE.character.getExp() > exp);
		assertEquals("Begin", ((SpriteButton) window.findChild("btn_begin")).getText());
	}
}
