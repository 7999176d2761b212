package app.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.hud.MainHud;
import app.ui.Page;
import app.ui.SpriteButton;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/** Job 25: the HUD's Settings: music, other players shown or hidden, and exit after a question. */
public class SettingsScreenTest extends GameTest {
	private static String label(String button) {
		return ((SpriteButton) SettingsScreen.INSTANCE.findChild(button)).getText();
	}

	@Test
	public void musicIsKeptOffOtherPlayersFlipAndExitAsksFirst() throws InterruptedException {
		MainHud hud = enterAsNewPlayer("Pia");
		tap(hud.findChild("btn_set"));
		SettingsScreen settings = SettingsScreen.INSTANCE;
		await("the settings", settings::isAttached);

		tap(settings.findChild("btn_music"));
		assertEquals("Music: off", label("btn_music"));
		assertEquals(1, activity.getSharedPreferences("music", 0).getInt("music", 0));
		tap(settings.findChild("btn_visible"));
		assertEquals("Players: hidden", label("btn_visible"));
		tap(settings.findChild("btn_visible"));
		assertEquals("Players: shown", label("btn_visible"));

		tap(settings.findChild("btn_exit"));
		await("the question", () -> topPage().findChild("btn_cancel") != null);
		Page question = topPage();
		tap(question.findChild("btn_cancel"));
		assertFalse(question.isAttached() || settings.isAttached());
		assertTrue(hud.isAttached());
		assertFalse(activity.isFinishing());
	}
}
