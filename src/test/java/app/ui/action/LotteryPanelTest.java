package app.ui.action;

import static org.junit.Assert.assertEquals;

import app.hud.MainHud;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/** The lottery from the HUD's campaign panel: a free spin, its prize on the lucky list and in "My prizes". */
public class LotteryPanelTest extends GameTest {
	@Test
	public void aFreeSpinStopsOnThePrizeTheServerChose() throws InterruptedException {
		LotteryPanel lottery = LotteryPanel.getInstance();
		NameListWindow.getInstance();
		MainHud hud = enterAsNewPlayer("Eve");
		tap(hud.findChild("btn_cbgs"));
		tap(SlotPanel.instance.findChild("btn_3"));
		// Login day 1 gives one free draw, as its day row says.
		await("the lottery", () -> lottery.isAttached() && "Free draws: 1".equals(text(lottery, "lab_free_lottery")));

		tap(lottery.findChild("btn_lottery"));
		// Spin 0 of character 10001: prize (0 * 5 + 10001) % 8 = cell 1, the Steel Blade.
		// The wheel's state outlives a test: this spin's draw is counted.
		await("the wheel stopped", () -> lottery.targetSlot == 1 && !lottery.busy && "Free draws: 0".equals(text(lottery, "lab_free_lottery")));
		assertEquals(1, lottery.currentSlot);
		assertEquals("Eve", text(((app.ui.ScrollList) lottery.findChild("lbx_lucky_rank")).getItem(0), "lab_name"));

		tap(lottery.findChild("btn_my_reward"));
		await("my prizes", NameListWindow.getInstance()::isAttached);
		assertEquals("Steel Blade", app.game.TeamData.instance.names[0]);
		assertEquals(1, ((app.ui.view.Widget) NameListWindow.getInstance().findChild("scroll")).getChildren().length);

		// The second login is login day 2: two free draws.
		tap(NameListWindow.getInstance().findChild("btn_ok"));
		tap(lottery.findChild("btn_close"));
		switchAccount();
		joinTheServer();
		tap(hud().findChild("btn_cbgs"));
		tap(SlotPanel.instance.findChild("btn_3"));
		await("the lottery of day 2", () -> lottery.isAttached() && "Free draws: 2".equals(text(lottery, "lab_free_lottery")));
	}
}
