/*
 * Drives the HUD's Buy page through the shared game-test harness. The open helper taps Buy and
 * waits for the page, and buy taps a button, waits for the server's question and confirms it. The
 * gauge helper reads a HUD label. One test checks a single energy buy's price and result. The
 * other spends 100 gems down to 10 and checks that a further vigour buy is refused and changes
 * nothing.
 */
package app.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ui.Page;
import app.ui.TextLabel;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/** Energy and vigour bought with gems from the HUD's Buy. */
public class BuyStaminaDialogTest extends GameTest {
	private BuyStaminaDialog open(MainHud hud) throws InterruptedException {
		tap(hud.findChild("btn_buy"));
		BuyStaminaDialog page = BuyStaminaDialog.getInstance();
		await("the energy and vigour page", page::isAttached);
		return page;
	}

	/** A buy while the gauge is full: the server asks first, and the player says yes. */
	private void buy(BuyStaminaDialog page, String button) throws InterruptedException {
		tap(page.findChild(button));
		// The question is noticed only as some other page coming on top of this one.
		await("the server's question", () -> topPage() != page);
		Page question = topPage();
		tap(question.findChild("btn_ok"));
		await("the question closed", () -> !question.isAttached());
	}

	private static String gauge(MainHud hud, String name) {
		return ((TextLabel) hud.findChild(name)).getText();
	}

	@Test
	public void aBuyTakesItsPriceInGemsAndTheHudShowsTheNewEnergy() throws InterruptedException {
		MainHud hud = enterAsNewPlayer("Jade");
		BuyStaminaDialog page = open(hud);

		buy(page, "btn_buy_energy");
		// Starting from 100 energy and 100 gems, the first energy buy costs 10 and adds 50, which
		// gives 150/100 and 90.
		await("the new energy, its gems paid", () -> "150/100".equals(gauge(hud, "energy")) && "90".equals(text(hud, "realMoney")));
		await("the buys left", () -> "(Buys left:  4 times)".equals(text(page, "lab_count_energy")));
		assertEquals("100/100", gauge(hud, "vigour"));
	}

	@Test
	public void aBuyPastTheGemsHeldIsRefusedAndChangesNothing() throws InterruptedException {
		MainHud hud = enterAsNewPlayer("Kit");
		BuyStaminaDialog page = open(hud);
		// 100 gems; each kind's price rises by 10 a buy: 10 + 10 + 20 + 20 + 30 leave 10.
		buy(page, "btn_buy_energy");
		buy(page, "btn_buy_vigour");
		buy(page, "btn_buy_energy");
		buy(page, "btn_buy_vigour");
		buy(page, "btn_buy_energy");
		await("the gems left", () -> "10".equals(text(hud, "realMoney")));

		// The third vigour buy would cost 30, which is more than the 10 gems left, so the server
		// refuses it outright instead of asking.
		tap(page.findChild("btn_buy_vigour"));
		await("the server's refusal", MessageBox.getInstance()::isAttached);
		assertEquals("10", text(hud, "realMoney"));
		assertEquals("200/100", gauge(hud, "vigour"));
		assertTrue(page.isAttached());
	}
}
