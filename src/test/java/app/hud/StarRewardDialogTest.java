package app.hud;

import static org.junit.Assert.assertEquals;

import app.bus.ScreenStack;
import app.ui.PagedGrid;
import app.ui.stage.StagePage;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/**
 * Beating the last monster pack of a stage pays its rewards and stars, shown on its map;
 * closing them goes back to the world, and the stage list shows the stars won.
 */
public class StarRewardDialogTest extends GameTest {
	@Test
	public void aClearedStagesStarsAreShownAndKept() throws InterruptedException {
		enterAsNewPlayer("Starry");
		enterStage(0);
		tap(fightAt(700, 330).findChild("btn"));
		await("the stage's map", () -> HomeScreen.getInstance().isAttached() && !ScreenStack.getInstance().isLayerActive());
		tap(fightAt(780, 340).findChild("btn"));
		StarRewardDialog stars = StarRewardDialog.getInstance();
		await("the star reward", stars::isAttached);
		assertEquals("+60", text(stars, "lab_exp"));
		tap(stars.findChild("btn"));
		await("the world", () -> MainHud.getInstance().isAttached());
		// The seeded partners beat the Wolf Pack within three turns: three stars.
		tap(MainHud.getInstance().findChild("btn_task"));
		PagedGrid grid = (PagedGrid) StagePage.getInstance().findChild("page_stroys");
		await("the stage list with the stars", () -> StagePage.getInstance().isAttached()
				&& "Bamboo Path ***".equals(text(grid.getItem(0), "lab_name")));
	}
}
