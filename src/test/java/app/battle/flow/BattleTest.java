package app.battle.flow;

import static org.junit.Assert.assertEquals;

import app.hud.HomeScreen;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/**
 * Job 19: a monster pack that catches the player on a stage's map starts the battle the server
 * computed, his partners against the pack; its result pays, and closing it brings back the map without that pack.
 */
public class BattleTest extends GameTest {
	@Test
	public void theWolfsBattleIsWonAndItsRewardCredited() throws InterruptedException {
		enterAsNewPlayer("Hunter");
		enterStage(0);
		ResultPanel result = fightAt(700, 330);
		// The Wolf pack (2 of 60 health, attack 12) pays 12 exp and 48 gold.
		assertEquals("+12", text(result, "lab_exp"));
		// His side: the partners placed, Aren (cell 1) and Lysa (cell 4), by name.
		assertEquals("Aren", EffectManager.getInstance().findEffect(1).actor.getName());
		assertEquals("Lysa", EffectManager.getInstance().findEffect(2).actor.getName());
		tap(result.findChild("btn"));
		await("the stage's map, the gold won", () -> HomeScreen.getInstance().isAttached() && "10048".equals(text(HomeScreen.getInstance(), "gameMoney")));
	}
}
