/*
 * Exchanges gems for gold through the Helper page on new characters, who start with 10000 gold and
 * 100 gems. exchange taps submit and waits for lab_time to read the given count out of 10, so its
 * calls must pass 1, 2, 3 in order.
 */
package app.ui.purchase;

import static org.junit.Assert.assertEquals;

import app.hud.MainHud;
import app.hud.MessageBox;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/** Gems exchanged for gold from the HUD's Helper, a few times a day. */
public class BuyMoneyDialogTest extends GameTest {
	private BuyMoneyDialog open(MainHud hud) throws InterruptedException {
		tap(hud.findChild("btn_helper"));
		BuyMoneyDialog page = BuyMoneyDialog.getInstance();
		await("the exchange page", page::isAttached);
		return page;
	}

	private void exchange(BuyMoneyDialog page, int done) throws InterruptedException {
		tap(page.findChild("btn_submit"));
		await("exchange " + done, () -> (done + "/10").equals(text(page, "lab_time")));
	}

	@Test
	public void anExchangeTakesGemsGivesGoldAndCountsForToday() throws InterruptedException {
		MainHud hud = enterAsNewPlayer("Lux");
		BuyMoneyDialog page = open(hud);
		assertEquals("0/10", text(page, "lab_time"));

		exchange(page, 1);
		// One exchange: 10 gems paid from 100, leaving 90, and 1000 gold added to 10000.
		await("the new gold, its gems paid", () -> "11000".equals(text(hud, "gameMoney")) && "90".equals(text(hud, "realMoney")));
		// The next exchange costs more.
		await("the next price", () -> "20".equals(text(page, "lab_spend")));
	}

	@Test
	public void theExchangeThatFillsTheProgressGivesDoubleGoldAndOnePastTheGemsIsRefused() throws InterruptedException {
		MainHud hud = enterAsNewPlayer("Moe");
		BuyMoneyDialog page = open(hud);
		// 100 gems pay 10 + 20 + 30 + 40; each adds a quarter of the progress.
		for (int done = 1; done <= 4; done++) {
			exchange(page, done);
		}
		// 10000 plus 1000 for each of the first three exchanges, plus a doubled 2000 for the
		// fourth that fills the progress, gives 15000.
		await("the bonus shown, the gold given", () -> "2 times bonus".equals(text(page, "lab_b_reward")) && "15000".equals(text(hud, "gameMoney")));

		tap(page.findChild("btn_submit"));
		await("the server's refusal", MessageBox.getInstance()::isAttached);
		// All 100 gems are spent, so the fifth is refused and neither the count nor the gold
		// moves.
		assertEquals("4/10", text(page, "lab_time"));
		assertEquals("15000", text(hud, "gameMoney"));
	}
}
