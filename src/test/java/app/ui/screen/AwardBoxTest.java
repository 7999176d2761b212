package app.ui.screen;

import static org.junit.Assert.assertEquals;

import app.hud.MainHud;
import app.ui.CheckBox;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/** The award box from the HUD's Rewards: an award collected, its item shown, the counts down. */
public class AwardBoxTest extends GameTest {
	private SelectionScreen open(MainHud hud, int awards) throws InterruptedException {
		tap(hud.findChild("btn_award"));
		SelectionScreen box = SelectionScreen.getInstance();
		// The reply adds the awards, then draws their rows and count.
		await("the awards", () -> box.isAttached() && box.items.size() == awards && box.listView.getItem(awards - 1) != null
				&& String.valueOf(awards).equals(text(box, "lab_counts")));
		return box;
	}

	@Test
	public void anAwardCollectedShowsItsItemAndLeavesTheBox() throws InterruptedException {
		ItemDetailScreen.getInstance();
		MainHud hud = enterAsNewPlayer("Dee");
		await("the awards' count", () -> "3".equals(text(hud, "lab_rewards_count")));
		SelectionScreen box = open(hud, 3);
		CheckBox first = box.listView.getItem(0);
		assertEquals("Welcome gift", text(first, "lab_name"));

		tap(first.findChild("grid"));
		ItemDetailScreen detail = ItemDetailScreen.getInstance();
		// The HUD's count comes with the next packet.
		await("the item", () -> detail.isAttached() && "2".equals(text(hud, "lab_rewards_count")));
		assertEquals("Welcome gift", text(detail, "lab_title"));
		assertEquals("Exp Pill", text(detail, "lab_name"));
		assertEquals("5", text(detail, "lab_level"));
		assertEquals("2", text(box, "lab_counts"));

		tap(detail.findChild("btn_ok"));
		tap(box.findChild("btn_close"));
		assertEquals("Level reward", text(open(hud, 2).listView.getItem(0), "lab_name"));
	}
}
