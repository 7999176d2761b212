package app.arena2;

import static org.junit.Assert.assertEquals;

import app.bus.ScreenStack;
import app.game.PanelCache;
import app.hud.MainHud;
import app.ui.partnerlist.PartnerListWindow;
import app.ui.VerticalPanel;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/**
 * The arena from the activity list: the three opponents above the character's rank; a
 * won challenge takes the opponent's rank, which the arena shows when opened again, with its reward.
 */
public class ArenaWindowTest extends GameTest {
	private ArenaWindow open() throws InterruptedException {
		runActivity(4);
		await("the activity list closed", () -> !PartnerListWindow.getInstance().isAttached());
		await("the arena", () -> PanelCache.instance.getPanel((byte) 9) != null
				&& PanelCache.instance.getPanel((byte) 9).isAttached() && !ScreenStack.getInstance().isLayerActive()
				&& !text(PanelCache.instance.getPanel((byte) 9), "lab_rank").isEmpty());
		return (ArenaWindow) PanelCache.instance.getPanel((byte) 9);
	}

	@Test
	public void aWonChallengeTakesTheOpponentsRank() throws InterruptedException {
		enterAsNewPlayer("Duelst");
		ArenaWindow arena = open();
		// The server's own three hold ranks 1 to 3; a new character comes fourth.
		assertEquals("  Rank:  4", text(arena, "lab_rank"));
		assertEquals("Mira", text(arena, "lab_name_1"));
		tap(arena.findChild("btn_close"));
		await("the arena closed", () -> !arena.isAttached());
		switchAccount();

		// Another account's character, fifth, challenges him: the same sides, the challenger first.
		enterAsNewPlayer("Rival");
		ArenaWindow rival = open();
		assertEquals("  Rank:  5", text(rival, "lab_rank"));
		await("the opponents", () -> "Duelst".equals(text(rival, "lab_name_3")));
		tap(rival.findChild("btn_fight_3"));
		tap(battleResult().findChild("btn"));
		await("the world", () -> MainHud.getInstance().isAttached() && !ScreenStack.getInstance().isLayerActive());

		open();
		assertEquals("  Rank:  4", text(rival, "lab_rank"));
		// The reward of the rank now (it was 40 at rank 5); the opening's reply writes it without the unit.
		await("the rank's reward", () -> text(rival, "lab_time").matches("Next reward:  45( vigour)?"));
		assertEquals("  Honour: 10", text(rival, "lab_solid"));
		assertEquals(1, ((VerticalPanel) rival.findChild("list_report")).getChildCount());
	}
}
