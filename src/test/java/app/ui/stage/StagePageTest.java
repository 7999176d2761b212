/*
 * Checks the stage list on new characters. enterStage(0) enters the first stage, after which the
 * grid's rows and the stage map's name label are read. A low-level character tapping the third
 * stage's map button gets the server's message instead of the map.
 */
package app.ui.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.bus.ScreenStack;
import app.hud.HomeScreen;
import app.hud.MainHud;
import app.hud.MessageBox;
import app.ui.PagedGrid;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/** The stage list from the HUD's Quests, and a stage entered from it. */
public class StagePageTest extends GameTest {
	@Test
	public void theListShowsTheServersStagesAndEnterOpensTheStagesMap() throws InterruptedException {
		enterAsNewPlayer("Stager");
		HomeScreen map = enterStage(0);
		PagedGrid grid = (PagedGrid) StagePage.getInstance().findChild("page_stroys");
		// The trailing space is part of the expected name.
		assertEquals("Bamboo Path ", text(grid.getItem(0), "lab_name"));
		assertEquals("Lv.5\u2014Lv.20", text(grid.getItem(1), "lab_limit"));
		assertEquals("Stager", text(map, "name"));
	}

	@Test
	public void aStageAboveTheCharactersLevelIsRefused() throws InterruptedException {
		enterAsNewPlayer("Lowbie");
		tap(MainHud.getInstance().findChild("btn_task"));
		PagedGrid grid = (PagedGrid) StagePage.getInstance().findChild("page_stroys");
		// Waits for the screen stack's layer to go inactive and the third row to exist before
		// tapping it.
		await("the stage list", () -> !ScreenStack.getInstance().isLayerActive() && grid.getItem(2) != null);
		tap(grid.getItem(2).findChild("btn_map"));
		await("the server's message", MessageBox.getInstance()::isAttached);
		// After the refusal, the home screen, which holds the stage's map, stays unattached.
		assertFalse(HomeScreen.getInstance().isAttached());
	}
}
