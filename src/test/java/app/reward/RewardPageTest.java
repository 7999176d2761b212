package app.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.CheckBox;
import com.a.container.ContainerRecord;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/** The login rewards from the HUD's "More" strip: the first day claimed, and not again. */
public class RewardPageTest extends GameTest {
	@Test
	public void theFirstDayIsClaimedOnceAndItsItemsShow() throws InterruptedException {
		enterAsNewPlayer("Cy");
		tap(moreSlot(0));
		RewardPage page = RewardPage.getInstance();
		await("the rewards", () -> page.isAttached() && page.dayPager.getItem(0) != null);
		CheckBox day1 = page.dayPager.getItem(0);
		assertTrue(((app.ui.view.Widget) day1.findChild("item_effect")).isVisible()); // claimable
		assertFalse(((app.ui.view.Widget) page.dayPager.getItem(1).findChild("item_effect")).isVisible()); // day 2: not yet

		tap(day1);
		assertTrue(page.claimButton.isVisible());
		assertEquals("1", text(page.itemsList.getItem(0), "lab_count")); // one Exp Pill
		tap(page.claimButton);
		// The reply marks the day claimed, then shows it so and hides the claim.
		await("the claim", () -> ((ContainerRecord) day1.getTag()).getKind() == 1
				&& ((app.ui.view.Widget) day1.findChild("got_effect")).isVisible() && !page.claimButton.isVisible());

		// Chosen again, the claimed day offers no claim.
		tap(page.dayPager.getItem(1));
		tap(day1);
		assertFalse(page.claimButton.isVisible());
	}
}
