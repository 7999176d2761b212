package app.hud;

import static org.junit.Assert.assertEquals;

import app.game.PanelCache;
import app.game.ui.handlers.ItemInfoPopup;
import app.guide.TaskPopup;
import app.ui.ItemListView;
import app.ui.PagedGrid;
import com.app.protocol.EntryItem;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/**
 * Job 8: on a stage's map (the home screen), a level that opens a feature tells of it there; World
 * goes back to the world's HUD.
 */
public class HomeScreenTest extends GameTest {
	@Test
	public void worldLeavesTheStagesMapForTheWorld() throws InterruptedException {
		enterAsNewPlayer("Homer");
		// Made here, not by the network's thread that opens it.
		TaskPopup notice = TaskPopup.getInstance();
		HomeScreen home = enterStage(0);
		// Two Exp Pills from the bag (50 exp each) make level 2, which opens Training.
		tap(home.findChild("btn_bag"));
		await("the bag", () -> PanelCache.instance.getPanel((byte) 1) != null && PanelCache.instance.getPanel((byte) 1).isShown());
		PagedGrid bag = (PagedGrid) ((ItemListView) PanelCache.instance.getPanel((byte) 1).findChild("tab_view")).getItem(0).findChild("page");
		EntryItem pills = null;
		for (Object entry : bag.getData()) {
			if (((EntryItem) entry).getMeta() != null && "Exp Pill".equals(((EntryItem) entry).getMeta().getTitle())) {
				pills = (EntryItem) entry;
			}
		}
		for (int left = 4; left >= 3; left--) {
			int count = left;
			EntryItem cell = pills;
			tap(bag.findItem(cell));
			tap(bag.findItem(cell));
			await("the pill's card", () -> button(ItemInfoPopup.getInstance(), "Use") != null);
			tap(button(ItemInfoPopup.getInstance(), "Use"));
			await("a pill used", () -> cell.getMeta().getCount() == count);
		}
		// Slid in whole from the right edge, over the bag, on the stage's map.
		await("the notice, at home", () -> notice.isAttached() && notice.getX() + notice.getWidth() == 854 && home.isAttached());
		assertEquals("New: Training", text(notice, "lab_title"));
		assertEquals("2", text(home, "lev"));
		tap(notice.findChild("btn_close"));
		await("the notice gone", () -> !notice.isAttached());
		tap(PanelCache.instance.getPanel((byte) 1).findChild("btn_close"));
		await("the bag closed", () -> !PanelCache.instance.getPanel((byte) 1).isShown());

		tap(home.findChild("btn_world"));
		await("the world", () -> MainHud.getInstance().isAttached() && !HomeScreen.getInstance().isAttached());
	}
}
