package com.selmelio.cy.dk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.hud.MainHud;
import app.hud.MessageBox;
import app.ui.ScrollList;
import app.ui.TextField;
import app.ui.createactor.CreateActorPage;
import app.ui.createactor.ServerSelectPage;
import app.ui.view.Widget;
import org.junit.Test;

/**
 * The path every player takes, from the version screen through the server list and the creation
 * page to the main HUD, against the game-server stand-in on free loopback ports.
 */
public class WorldEntryTest extends GameTest {
	@Test
	public void aNewPlayerCreatesACharacterAndTheHudShowsWhatTheServerSent() throws InterruptedException {
		signIn("dora");
		joinTheServer();
		create("Dora");

		MainHud hud = hud();
		assertEquals("Dora", text(hud, "name"));
		// The stand-in's starting level and money.
		assertEquals("1", text(hud, "lev"));
		assertEquals("10000", text(hud, "gameMoney"));
	}

	@Test
	public void aSecondLoginGoesStraightToTheHud() throws InterruptedException {
		signIn("gil");
		joinTheServer();
		create("Gil");
		hud();
		switchAccount();

		joinTheServer();
		// The list's reply draws the servers, then the ones played.
		ScrollList played = (ScrollList) ServerSelectPage.getInstance().findChild("lbx_logined");
		await("the server played", () -> played.getItem(0) != null && "LV1".equals(text((Widget) played.getItem(0), "lab_level")));
		assertEquals("Gil", text(hud(), "name"));
		assertFalse(CreateActorPage.getInstance().isAttached());
	}

	@Test
	public void aNameAlreadyTakenGetsTheServersMessageAndTheCreationPageStays() throws InterruptedException {
		signIn("erin");
		joinTheServer();
		create("Erin");
		hud();
		switchAccount();

		signIn("finn");
		joinTheServer();
		create("Erin");
		await("the server's message", MessageBox.getInstance()::isAttached);
		assertTrue(CreateActorPage.getInstance().isAttached());
		assertEquals("Erin", ((TextField) CreateActorPage.getInstance().findChild("ipt")).getText());
		assertFalse(MainHud.getInstance().isAttached());
	}
}
