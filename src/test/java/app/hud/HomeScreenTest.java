package app.hud;

import static org.junit.Assert.assertEquals;

import app.bus.ScreenStack;
import app.ui.stage.StagePage;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/** Job 8: on a stage's map (the home screen), World goes back to the world's HUD. */
public class HomeScreenTest extends GameTest {
	/** The count of the reward pane's icon of that code (the pane outlives a test: it may hold earlier entries'). */
	private static int count(MainHud hud, int code) throws InterruptedException {
		return ((MainHud.ItemSlot) paneIcon(hud, code).getTag()).reward.getStep();
	}

	@Test
	public void worldLeavesTheStagesMapForTheWorld() throws InterruptedException {
		MainHud hud = enterAsNewPlayer("Homer");
		HomeScreen map = enterStage(0);
		// The mounts' and the hub's counts as the entry left them (the stage list came after them)...
		int mounts = count(hud, 74), hub = count(hud, 57);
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
