package app.ui.achieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import app.game.PanelCache;
import app.hud.MainHud;
import app.hud.MessageBox;
import app.ui.FrameWidget;
import app.ui.view.TreeNode;
import com.app.profile.UserProfile;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

public class AchievementMainPageTest extends GameTest {
	/** The title cell of that name on the titles page. */
	private static FrameWidget title(String name) {
		for (TreeNode grid : AchievementPage.getInstance().findChild("scroll").getChildren()) {
			if (grid instanceof FrameWidget) {
				for (TreeNode cell : grid.getChildren()) {
					if (((UserProfile) ((FrameWidget) cell).getTag()).getLabel().equals(name)) {
						return (FrameWidget) cell;
					}
				}
			}
		}
		return null;
	}

	private static AchievementMainPage page() {
		return (AchievementMainPage) PanelCache.instance.getPanel((byte) 15);
	}

	/** The titles page from the achievements' button, as this reply builds it (the page outlives a test). */
	private void openTitles(AchievementMainPage page) throws InterruptedException {
		FrameWidget before = title("Newcomer");
		tap(page.findChild("btn_title"));
		await("the titles", () -> AchievementPage.getInstance().isShown() && title("Newcomer") != null
				&& title("Newcomer") != before);
	}

	private static boolean chosen(String name) {
		FrameWidget cell = title(name);
		return cell != null && ((UserProfile) cell.getTag()).getHidden();
	}

	@Test
	public void theAchievementsShowTheCharactersProgressAndAChosenTitleStays() throws Exception {
		MainHud hud = enterAsNewPlayer("Ach");
		tap(hud.findChild("btn_achievement"));
		await("the achievements", () -> page() != null && page().isShown() && page().detailList.getItem(0) != null);
		AchievementMainPage page = page();
		assertEquals("Completed: 3/10", text(page, "lab_complete"));
		assertEquals("Reach level 2", text(page.detailList.getItem(0), "lab_name"));
		assertEquals("1/2", text(page.detailList.getItem(0), "lab_complete"));

		// Another class: its achievements come with the reply.
		tap(page.classList.getItem(1));
		await("the training achievements", () -> "Finish a training".equals(text(page.detailList.getItem(0), "lab_name")));

		// The three done on opening (two partners, four partners, one at level 3) popped up at the
		// foot for 3 s; the titles page comes after them.
		long shown = SystemClock.uptimeMillis();
		await("the achievements' popups gone", () -> SystemClock.uptimeMillis() > shown + 3500);
		openTitles(page);
		assertFalse(chosen("Newcomer"));
		tap(title("Newcomer"));
		await("the title chosen", () -> chosen("Newcomer"));

		// A second read: the server keeps the choice.
		tap(AchievementPage.getInstance().findChild("btn_close"));
		openTitles(page);
		assertTrue(chosen("Newcomer"));
	}

	@Test
	public void aTitleNotEarnedIsRefused() throws Exception {
		MainHud hud = enterAsNewPlayer("Ach");
		tap(hud.findChild("btn_achievement"));
		await("the achievements", () -> page() != null && page().isShown());
		AchievementMainPage page = page();
		openTitles(page);
		tap(title("Climber"));
		await("the refusal", () -> MessageBox.getInstance().isShown());
		assertFalse(chosen("Climber"));
	}
}
