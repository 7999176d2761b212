package app.hud;

import static org.junit.Assert.assertEquals;

import app.bus.ScreenStack;
import app.ui.stage.StagePage;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/** Job 8: on a stage's map (the home screen), World goes back to the world's HUD. */
public class HomeScreenTest extends GameTest {
	@Test
	public void worldLeavesTheStagesMapForTheWorld() throws InterruptedException {
		MainHud hud = enterAsNewPlayer("Homer");
		tap(enterStage(0).findChild("btn_world"));
		await("the world", () -> MainHud.getInstance().isAttached() && !HomeScreen.getInstance().isAttached());

		// Each scene made ready again, the reward pane's mounts and hub still count one each (the
		// stage list, asked for after the world's scene, comes once what that brought is in).
		tap(hud.findChild("btn_task"));
		await("the stage list", () -> StagePage.getInstance().isAttached() && !ScreenStack.getInstance().isLayerActive());
		for (int code : new int[] {74, 57}) {
			assertEquals(1, ((MainHud.ItemSlot) paneIcon(hud, code).getTag()).reward.getStep());
		}
	}
}
