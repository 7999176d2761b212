package app.guide;

import static org.junit.Assert.assertEquals;

import app.hud.FunctionPanel;
import app.hud.MainHud;
import app.hud.QuestPanel;
import app.ui.FrameWidget;
import app.ui.ScrollList;
import app.game.StatusManager;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/** What a delivered quest's level brings: a story mission to claim, a feature's notice. */
public class GuideTest extends GameTest {
	/**
	 * A new player takes the first quest from Elder Rowan, reports to Smith Hale and hands it in
	 * from the quest pane: 4500 exp, level 10.
	 */
	private MainHud deliverTheFirstQuest(String name) throws InterruptedException {
		MainHud hud = enterAsNewPlayer(name);
		// The pages the network's thread opens, made here first.
		QuestPanel offer = QuestPanel.getInstance();
		MissionPage.getInstance();
		TaskPopup.getInstance();
		ScrollList quests = (ScrollList) ((FrameWidget) hud.find("taskPane")).find("taskList");
		// Beside the Elder (x 600, y 300): his quest row, then Accept.
		walkTo(560, 300, "the elder's functions", FunctionPanel.getInstance()::isAttached);
		tap(((ScrollList) FunctionPanel.getInstance().findChild("actions")).getItem(0));
		await("the quest offered", offer::isAttached);
		tap(offer.findChild("accept"));
		await("the quest taken", () -> "In progress".equals(text(quests.getItem(0), "stat")));
		// The pane's row walks him to the Smith: the report row. A walk that did not start (seen
		// once in a full run) is asked again, as a user does.
		int[] polls = {0};
		await("the smith's functions", () -> {
			if (polls[0]++ % 150 == 0 && !FunctionPanel.getInstance().isAttached()) {
				tap(quests.getItem(0));
			}
			return FunctionPanel.getInstance().isAttached();
		});
		tap(((ScrollList) FunctionPanel.getInstance().findChild("actions")).getItem(0));
		await("the quest reported", () -> "Can hand in".equals(text(quests.getItem(0), "stat")));
		tap(quests.getItem(0));
		return hud;
	}

	@Test
	public void aReachedMissionIsClaimedAndTheNextShows() throws InterruptedException {
		deliverTheFirstQuest("Miner");
		MissionPage mission = MissionPage.getInstance();
		await("the mission", mission::isAttached);
		assertEquals("Reach 2 lv", text(mission, "lab_up_lv"));
		assertEquals("Iron Sword", text(mission, "lab_title"));

		tap(mission.recButton);
		await("the next mission", () -> "Jade Ring".equals(text(mission, "lab_title")));
		tap(mission.recButton);
		// Level 15's mission is beyond him: nothing to claim yet.
		await("the last mission", () -> !mission.recButton.isVisible() && " ".equals(text(mission, "lab_title")));

		// Its Go walks him to the main quest's giver, Smith Hale, who stands beside him: his
		// functions open over the quest's offer, and closing them leaves the offer's head (the same
		// picture) to draw in the frames that follow.
		QuestPanel offer = QuestPanel.getInstance();
		tap(mission.findChild("btn_mission"));
		await("the smith's functions", FunctionPanel.getInstance()::isAttached);
		tap(FunctionPanel.getInstance().findChild("btn_close"));
		await("the functions closed", () -> !FunctionPanel.getInstance().isAttached());
		tap(offer.findChild("cancel"));
		await("the offer closed", () -> !offer.isAttached());
	}

	@Test
	public void aLevelThatOpensAFeatureTellsOfIt() throws InterruptedException {
		MainHud hud = deliverTheFirstQuest("Opener");
		TaskPopup notice = TaskPopup.getInstance();
		// The unlocked features (19, Arts) come after the notice.
		await("the notice", () -> notice.isAttached() && notice.state == 2 && StatusManager.instance.isStatusActive(19));
		assertEquals("New: Arts", text(notice, "lab_title"));
		assertEquals("10", text(hud, "lev"));

		tap(notice.findChild("btn_close"));
		await("the notice gone", () -> !notice.isAttached());
	}
}
