package app.ui.achieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import app.bus.ScreenStack;
import app.game.PanelCache;
import app.hud.MainHud;
import app.hud.MessageBox;
import app.mount.ui.MountOperateDialog;
import app.mount.ui.MountGridScreen;
import app.ui.FrameWidget;
import app.ui.LabelWidget;
import app.ui.PagedGrid;
import app.ui.view.TreeNode;
import app.ui.view.Widget;
import com.app.profile.UserProfile;
import com.selmelio.cy.dk.GameTest;
import java.util.ArrayList;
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

	/** The name on the popup of that achievement, while it shows at the foot of the screen. */
	private static Widget popup(String name) {
		for (Object popup : new ArrayList<>(AchievementPopupQueue.instance.popups)) {
			Widget label = (Widget) ((AchievementPopup) popup).findChild("lab_name");
			if (name.equals(((LabelWidget) label).getText())) {
				return label;
			}
		}
		return null;
	}

	private static String firstShown() {
		Widget row = page() == null ? null : page().detailList.getItem(0);
		return row == null || !page().isShown() || ScreenStack.getInstance().isLayerActive() ? null : text(row, "lab_name");
	}

	@Test
	public void aPopupOpensTheAchievementsOnItsOwnSection() throws Exception {
		MainHud hud = enterAsNewPlayer("Ach");
		// A mount fed (the mounts' Feed, the first offer) completes achievements, which pop up.
		tapTop(paneIcon(hud, 74));
		PagedGrid mounts = (PagedGrid) MountGridScreen.getInstance().findChild("page_show");
		await("the mounts", () -> MountGridScreen.getInstance().isShown() && mounts.getItem(0) != null);
		tap(MountGridScreen.getInstance().findChild("item_feed"));
		await("the offers", MountOperateDialog.getInstance()::isShown);
		tap(MountOperateDialog.getInstance().findChild("btn_ok_1"));
		await("the popup", () -> popup("Have 4 partners") != null);

		// Its own section (Growth, Partners), not its class's first (Level), and it stays.
		tap(popup("Have 4 partners"));
		await("the partners' achievements", () -> "Have 2 partners".equals(firstShown()));
		long shown = SystemClock.uptimeMillis();
		await("a while", () -> SystemClock.uptimeMillis() > shown + 2000);
		assertEquals("Have 2 partners", firstShown());
		assertEquals(1, page().typeList.getSelectedIndex());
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
