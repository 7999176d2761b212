package app.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import app.bus.ScreenStack;
import app.game.PanelCache;
import app.hud.MainHud;
import app.ui.CheckBox;
import app.ui.ItemListView;
import app.ui.PagedGrid;
import app.ui.ProgressImage;
import app.ui.ScrollList;
import app.ui.SpriteButton;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/**
 * The world boss event from the activity list: Fight takes the player to the boss's map,
 * where reaching the boss hits it: its health, kept by the server, goes down and the points earned
 * rank the character; robbing another's mine takes points and shields it.
 */
public class ArenaWindowTest extends GameTest {
	private ArenaWindow open() throws InterruptedException {
		runActivity(5);
		await("the event", () -> PanelCache.instance.getPanel((byte) 13) != null
				&& PanelCache.instance.getPanel((byte) 13).isAttached() && !ScreenStack.getInstance().isLayerActive());
		return (ArenaWindow) PanelCache.instance.getPanel((byte) 13);
	}

	private static CheckBox boss(ArenaWindow event) {
		return ((PagedGrid) ((ItemListView) event.findChild("tab_view")).getItem(0).findChild("page_view")).getItem(0);
	}

	@Test
	public void aHitOnTheBossesMapLowersItsHealthAndRanksTheHitter() throws InterruptedException {
		enterAsNewPlayer("Slayer");
		ArenaWindow event = open();
		assertEquals("Power: 5000", text(boss(event), "lab_power"));
		tap(boss(event).findChild("btn_fight"));
		await("the boss's map", () -> BossBattleScreen.getInstance().isShown() && !ScreenStack.getInstance().isLayerActive());
		assertEquals("Dragon King", text(BossBattleScreen.getInstance(), "lab_name"));
		// Walking up to the boss hits it, and the world comes back.
		walkTo(620, 330, "the hit", () -> MainHud.getInstance().isAttached() && !ScreenStack.getInstance().isLayerActive());

		ArenaWindow after = open();
		// His two placed partners' attacks (30 and 25) times 5, 275 points: after the server's own
		// three (900, 600, 300), in the page the reply fills, not as it was.
		await("the points ranked", () -> "Rank:  4".equals(text(after, "lab_rank")));
		// Its power is its level's, not the health the hit lowered.
		assertEquals("Power: 5000", text(boss(after), "lab_power"));

		ItemListView tabs = (ItemListView) after.findChild("tab_view");
		Rect strip = tabs.getScreenBounds();
		drag(strip.left + 180, strip.top + 18, strip.left + 180, strip.top + 18);
		CheckBox mira = (CheckBox) ((ScrollList) tabs.getItem(1).findChild("list_view")).getItem(0);
		await("the mines", () -> mira != null && "Mira".equals(text(mira, "lab_name")));
		tap(mira.findChild("btn_rob"));
		await("the shield, the points ranked", () -> "Protected".equals(((SpriteButton) mira.findChild("btn_rob")).getText())
				&& "Rank:  3".equals(text(after, "lab_rank")));
		// The boss's map again (the Fight tab): the health the hit took, kept for every player.
		drag(strip.left + 60, strip.top + 18, strip.left + 60, strip.top + 18);
		tap(boss(after).findChild("btn_fight"));
		await("the boss's health", () -> BossBattleScreen.getInstance().isShown()
				&& ((ProgressImage) BossBattleScreen.getInstance().findChild("bar_hp")).getProgress() == 4725);
		// With no tap the player stays put: the first visit's tap is not walked again.
		long shown = SystemClock.uptimeMillis();
		await("a while on the boss's map", () -> SystemClock.uptimeMillis() > shown + 5000);
		assertTrue(BossBattleScreen.getInstance().isShown());
	}
}
