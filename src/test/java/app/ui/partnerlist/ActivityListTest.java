package app.ui.partnerlist;

import static org.junit.Assert.assertEquals;

import app.ui.CheckBox;
import app.ui.action.LotteryPanel;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/** The activity list, from the HUD's campaign panel, and a tap on an activity's Go. */
public class ActivityListTest extends GameTest {
	@Test
	public void theListShowsTheServersActivitiesAndGoRunsTheChosenOnesCode() throws InterruptedException {
		enterAsNewPlayer("Ada");
		PartnerListWindow window = openActivities();
		// All six open at level 1; the first is chosen once they are drawn.
		await("the activities", () -> window.partners.size() == 6 && "Lottery".equals(text(window, "lab_time")));
		assertEquals("Activity: 6", text(window, "lab_act"));
		CheckBox lottery = window.actList.getItem(0);
		assertEquals("Progress: 0/3", text(lottery, "lab_time"));

		tap(lottery.findChild("btn_click"));
		await("the list closed", () -> !window.isAttached());
		await("the lottery", () -> LotteryPanel.getInstance().isAttached());
	}
}
