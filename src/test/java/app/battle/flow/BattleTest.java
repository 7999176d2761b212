package app.battle.flow;

import static org.junit.Assert.assertEquals;

import app.guide.MissionPage;
import app.guide.TaskPopup;
import app.hud.HomeScreen;
import app.hud.MainHud;
import app.hud.StarRewardDialog;
import app.ui.view.Widget;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/**
 * A monster pack that catches the player on a stage's map starts the battle the server
 * computed, his partners against the pack; its result pays, and closing it brings back the map without that pack,
 * where a level the win brought tells of what it opens; its mission shows back on the world.
 */
public class BattleTest extends GameTest {
	@Test
	public void theWolfsBattleIsWonAndItsRewardCredited() throws InterruptedException {
		enterAsNewPlayer("Hunter");
		// Made here, not by the network's thread that opens it.
		TaskPopup notice = TaskPopup.getInstance();
		// A first clear pays 81 exp, short of level 2 (100).
		enterStage(0);
		clearTheFirstStage();
		HomeScreen map = enterStage(0);
		ResultPanel result = fightAt(700, 330);
		// The Wolf pack (2 of 60 health, attack 12) pays 12 exp and 48 gold.
		assertEquals("+12", text(result, "lab_exp"));
		// His side: the partners placed, Aren (cell 1) and Lysa (cell 4), by name.
		assertEquals("Aren", EffectManager.getInstance().findEffect(1).actor.getName());
		assertEquals("Lysa", EffectManager.getInstance().findEffect(2).actor.getName());
		tap(result.findChild("btn"));
		await("the stage's map, the gold won", () -> HomeScreen.getInstance().isAttached() && "10432".equals(text(HomeScreen.getInstance(), "gameMoney")));
		// The Wolf Pack's 9 exp bring level 2, which opens Training: its notice slides in on the map.
		tap(fightAt(780, 340).findChild("btn"));
		await("the notice, on the map", () -> notice.isAttached() && notice.getX() + notice.getWidth() == 854 && map.isAttached());
		assertEquals("New: Training", text(notice, "lab_title"));
		assertEquals("2", text(map, "lev"));
		// The level's mission waits for the world's map, where the HUD shows it with its Claim.
		MissionPage mission = MissionPage.getInstance();
		tap(notice.findChild("btn_close"));
		await("the notice gone", () -> !notice.isAttached());
		// The stage is cleared again: its star reward's OK goes back to the world.
		await("the star reward", StarRewardDialog.getInstance()::isAttached);
		tap(StarRewardDialog.getInstance().findChild("btn"));
		await("the mission, on the world", () -> mission.isAttached() && ((Widget) mission.findChild("btn_rec")).isVisible()
				&& MainHud.getInstance().isAttached());
		assertEquals("Iron Sword", text(mission, "lab_title"));
	}
}
