package app.arena;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import app.bus.ScreenStack;
import app.game.PanelCache;
import app.ui.CheckBox;
import app.ui.ItemListView;
import app.ui.PagedGrid;
import app.ui.ScrollList;
import app.ui.SpriteButton;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/**
 * Job 47: the world boss event from the activity list: a hit lowers the boss's health kept by the
 * server and earns points that rank the character; robbing a mine shields it.
 */
public class ArenaWindowTest extends GameTest {
	@Test
	public void aHitLowersTheBossAndRanksTheHitter() throws InterruptedException {
		enterAsNewPlayer("Slayer");
		runActivity(5);
		await("the event", () -> PanelCache.instance.getPanel((byte) 13) != null
				&& PanelCache.instance.getPanel((byte) 13).isAttached() && !ScreenStack.getInstance().isLayerActive());
		ArenaWindow event = (ArenaWindow) PanelCache.instance.getPanel((byte) 13);
		ItemListView tabs = (ItemListView) event.findChild("tab_view");
		CheckBox boss = ((PagedGrid) tabs.getItem(0).findChild("page_view")).getItem(0);
		assertEquals("Power: 5000", text(boss, "lab_power"));

		// His two placed partners' attacks (30 and 25) times 5.
		tap(boss.findChild("btn_fight"));
		await("the hit", () -> "Power: 4725".equals(text(boss, "lab_power")) && !ScreenStack.getInstance().isLayerActive());
		// 275 points: after the server's own three (900, 600, 300).
		assertEquals("Rank:  4", text(event, "lab_rank"));

		Rect strip = tabs.getScreenBounds();
		drag(strip.left + 180, strip.top + 18, strip.left + 180, strip.top + 18);
		CheckBox mira = (CheckBox) ((ScrollList) tabs.getItem(1).findChild("list_view")).getItem(0);
		await("the mines", () -> mira != null && "Mira".equals(text(mira, "lab_name")));
		tap(mira.findChild("btn_rob"));
		await("the shield", () -> "Protected".equals(((SpriteButton) mira.findChild("btn_rob")).getText()));
		assertEquals("Rank:  3", text(event, "lab_rank"));
	}
}
