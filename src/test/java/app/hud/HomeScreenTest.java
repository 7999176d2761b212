package app.hud;

import static org.junit.Assert.assertEquals;

import app.bus.ScreenStack;
import app.game.PanelCache;
import app.game.ui.handlers.ItemInfoPopup;
import app.guide.TaskPopup;
import app.ui.ItemListView;
import app.ui.PagedGrid;
import app.ui.stage.StagePage;
import com.app.protocol.EntryItem;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/**
 * On a stage's map (the home screen), a level that opens a feature tells of it there; World
 * goes back to the world's HUD.
 */
public class HomeScreenTest extends GameTest {
	/** The count of the reward pane's icon of that code (the pane outlives a test: it may hold earlier entries'). */
	private static int count(MainHud hud, int code) throws InterruptedException {
		return ((MainHud.ItemSlot) paneIcon(hud, code).getTag()).reward.getStep();
	}

	@Test
	public void worldLeavesTheStagesMapForTheWorld() throws InterruptedException {
		MainHud hud = enterAsNewPlayer("Homer");
		// Made here, not by the network's thread that opens it.
		TaskPopup notice = TaskPopup.getInstance();
		HomeScreen map = enterStage(0);
		// The mounts' and the hub's counts as the entry left them (the stage list came after them)...
		int mounts = count(hud, 74), hub = count(hud, 57);
		// Two Exp Pills from the bag (50 exp each) make level 2, which opens Training.
		tap(map.findChild("btn_bag"));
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
		await("the notice, at home", () -> notice.isAttached() && notice.getX() + notice.getWidth() == 854 && map.isAttached());
		assertEquals("New: Training", text(notice, "lab_title"));
		assertEquals("2", text(map, "lev"));
		tap(notice.findChild("btn_close"));
		await("the notice gone", () -> !notice.isAttached());
		tap(PanelCache.instance.getPanel((byte) 1).findChild("btn_close"));
		await("the bag closed", () -> !PanelCache.instance.getPanel((byte) 1).isShown());
		tap(map.findChild("btn_world"));
		await("the world", () -> MainHud.getInstance().isAttached() && !HomeScreen.getInstance().isAttached());

		// ...stay as they are, the stage's and the world's scenes made ready (the stage list, asked
		// for after, comes once what those brought is in).
		tap(hud.findChild("btn_task"));
		await("the stage list", () -> StagePage.getInstance().isAttached() && !ScreenStack.getInstance().isLayerActive());
		assertEquals(mounts, count(hud, 74));
		assertEquals(hub, count(hud, 57));
	}
}
