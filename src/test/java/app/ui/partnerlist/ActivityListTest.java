package app.ui.partnerlist;

import static org.junit.Assert.assertEquals;

import app.bus.ScreenStack;
import app.hud.MainHud;
import app.ui.CheckBox;
import app.ui.action.LotteryPanel;
import app.ui.action.SlotPanel;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/** Job 38: the activity list, from the HUD's campaign panel, and a tap on an activity's Go. */
public class ActivityListTest extends GameTest {
	@Test
	public void theListShowsTheServersActivitiesAndGoRunsTheChosenOnesCode() throws InterruptedException {
		LotteryPanel.getInstance();
		MainHud hud = enterAsNewPlayer("Ada");
		tap(hud.findChild("btn_cbgs"));
		tap(SlotPanel.instance.findChild("btn_1"));
		PartnerListWindow window = PartnerListWindow.getInstance();
		await("the activities", () -> window.isAttached() && window.partners.size() == 6
				&& !ScreenStack.getInstance().isLayerActive());

		// All six open at level 1; the first is chosen.
		assertEquals("Activity: 6", text(window, "lab_act"));
		assertEquals("Lottery", text(window, "lab_time"));
		CheckBox lottery = window.actList.getItem(0);
		assertEquals("Progress: 0/3", text(lottery, "lab_time"));

		tap(lottery.findChild("btn_click"));
		await("the list closed", () -> !window.isAttached());
		await("the lottery", () -> LotteryPanel.getInstance().isAttached());
	}
}
