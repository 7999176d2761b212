package app.hud;

import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/** Job 8: on a stage's map (the home screen), World goes back to the world's HUD. */
public class HomeScreenTest extends GameTest {
	@Test
	public void worldLeavesTheStagesMapForTheWorld() throws InterruptedException {
		enterAsNewPlayer("Homer");
		tap(enterStage(0).findChild("btn_world"));
		await("the world", () -> MainHud.getInstance().isAttached() && !HomeScreen.getInstance().isAttached());
	}
}
