package app.hud;

import static org.junit.Assert.assertEquals;

import app.ui.TextLabel;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/** The HUD's head opens the player's own info, filled from what the server sent. */
public class PlayerInfoDialogTest extends GameTest {
	@Test
	public void theHeadShowsTheOwnInfoAndItsEnergyOpensTheBuyPage() throws InterruptedException {
		MainHud hud = enterAsNewPlayer("Iris");

		tap(hud.findChild("head"));
		PlayerInfoDialog info = PlayerInfoDialog.getInstance();
		await("the own info", info::isAttached);
		assertEquals("Iris", text(info, "lab_name"));
		assertEquals("Lv.1", text(info, "lb_level"));
		assertEquals("100/100", ((TextLabel) info.findChild("prgs_energy")).getText());
		// The lineup the server sent with the character: the four partners a new one starts with.
		assertEquals("4", text(info, "lab_count"));

		tap(info.findChild("lab_energy"));
		await("the energy and vigour page", BuyStaminaDialog.getInstance()::isAttached);
	}
}
