package app.helper.ui;

import static org.junit.Assert.assertEquals;

import app.hud.MainHud;
import app.ui.LabelWidget;
import app.ui.ProgressImage;
import app.ui.action.LotteryPanel;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;
import ui.skin.SpriteSkin;

/**
 * The daily helper from the HUD's "More" strip: its activities, Go to one of them, and the
 * reward that the points earned there open.
 */
public class HelperPanelTest extends GameTest {
	private HelperPanel open() throws InterruptedException {
		tap(moreSlot(1));
		HelperPanel helper = HelperPanel.getInstance();
		await("the helper", () -> helper.isAttached() && helper.acts.size() == 6);
		return helper;
	}

	private static int slot(HelperPanel helper, int index) {
		return ((SpriteSkin) helper.rewardSlots[index].getSkin()).getAnimation();
	}

	@Test
	public void aSpinOnTheLotteryEarnsPointsAndOpensTheFirstReward() throws InterruptedException {
		MainHud hud = enterAsNewPlayer("Bo");
		HelperPanel helper = open();
		assertEquals("6", text(helper, "lab_acts"));
		// The reply's points and rewards come after its activities: none yet, the first locked.
		await("the points", () -> ((ProgressImage) helper.findChild("progress")).getProgress() == 0 && slot(helper, 0) == 2);

		// The lottery's Go, and a free spin there: 10 points.
		tap(helper.actListView.getItem(0).findChild("btn_click"));
		LotteryPanel lottery = LotteryPanel.getInstance();
		await("the lottery", lottery::isAttached);
		tap(lottery.findChild("btn_lottery"));
		await("the spin", () -> lottery.findChild("lab_free_lottery") != null
				&& "Free draws: 0".equals(text(lottery, "lab_free_lottery")));
		tap(lottery.findChild("btn_close"));

		open();
		await("the points, the first reward claimable", () -> ((ProgressImage) helper.findChild("progress")).getProgress() == 10
				&& "Progress: 1/3".equals(text(helper.actListView.getItem(0), "lab_time")) && slot(helper, 0) == 3);
		tap(helper.rewardSlots[0]);
		await("the claim", () -> slot(helper, 0) == 1 && "120".equals(text(hud, "realMoney")));
	}
}
