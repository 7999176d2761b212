package app.hud;

import static org.junit.Assert.assertEquals;

import app.ui.ScrollList;
import com.selmelio.cy.dk.GameTest;
import java.lang.reflect.Field;
import org.junit.Test;

/** The world map and what stands on it: walking, the quest pane, NPCs, other players, quests. */
public class WorldMapTest extends GameTest {
	/** The map x where the player's own marker stands (app.overlay keeps it to itself). */
	static float spot(MainHud hud) throws ReflectiveOperationException {
		Field x = Class.forName("app.overlay.BaseSprite").getDeclaredField("x");
		x.setAccessible(true);
		return x.getFloat(hud.scene.getUserMarker());
	}

	@Test
	public void theTrackedQuestWalksThePlayerToItsNpcAndTheNextEntryStartsThere() throws Exception {
		MainHud hud = enterAsNewPlayer("Walker");
		ScrollList quests = (ScrollList) hud.taskPane.find("taskList");
		assertEquals("A word with the smith [main]", text(quests.getItem(0), "name"));
		assertEquals("Available", text(quests.getItem(0), "stat"));
		assertEquals("The merchant's errand [side]", text(quests.getItem(1), "name"));
		assertEquals("3 lv needed", text(quests.getItem(1), "stat"));

		tap(quests.getItem(0));
		await("the quest giver's functions", FunctionPanel.getInstance()::isAttached);
		// Beside Elder Rowan, who stands at x 600.
		assertEquals(545, spot(hud), 0);
		long reported = System.currentTimeMillis() + 1500;
		await("the position reported", () -> System.currentTimeMillis() > reported);

		tap(FunctionPanel.getInstance().findChild("btn_close"));
		switchAccount();
		joinTheServer();
		assertEquals(545, spot(hud()), 0);
	}
}
