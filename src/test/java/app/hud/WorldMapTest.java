package app.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.chat.ChatWindow;
import app.game.PanelCache;
import app.guide.MissionPage;
import app.guide.TaskPopup;
import app.overlay.Viewport;
import app.ui.LabelWidget;
import app.ui.RichText;
import app.ui.ScrollList;
import app.ui.SpriteButton;
import app.ui.VerticalPanel;
import app.ui.view.Widget;
import com.app.records.TextRecord;
import com.selmelio.cy.dk.GameTest;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.junit.Test;

/** The world map and what stands on it: walking, the quest pane, NPCs, other players, quests. */
public class WorldMapTest extends GameTest {
	/** The map x where the player's own marker stands (app.overlay keeps it to itself). */
	static float spot(MainHud hud) {
		try {
			Field x = Class.forName("app.overlay.BaseSprite").getDeclaredField("x");
			x.setAccessible(true);
			return x.getFloat(hud.scene.getUserMarker());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void theTrackedQuestWalksThePlayerToItsNpcAndTheNextEntryStartsThere() throws Exception {
		MainHud hud = enterAsNewPlayer("Walker");
		ScrollList quests = (ScrollList) hud.taskPane.find("taskList");
		assertEquals("A word with the smith [main]", text(quests.getItem(0), "name"));
		assertEquals("Available", text(quests.getItem(0), "stat"));
		assertEquals("The merchant's errand [side]", text(quests.getItem(1), "name"));
		assertEquals("3 lv needed", text(quests.getItem(1), "stat"));

		tap(quests.getItem(0));
		await("the quest giver's functions", FunctionPanel.getInstance()::isAttached);
		// Beside Elder Rowan, who stands at x 600; the guide line tells of the quest followed.
		assertEquals(545, spot(hud), 0);
		assertTrue(hud.guideIcon.isVisible() && hud.guideBack.isVisible());
		assertEquals("Talk to Elder Rowan", hud.guideLabel.getText());
		long reported = System.currentTimeMillis() + 1500;
		await("the position reported", () -> System.currentTimeMillis() > reported);

		// Taken, the quest's target is the smith: the line follows it.
		QuestPanel offer = QuestPanel.getInstance();
		tap(((ScrollList) FunctionPanel.getInstance().findChild("actions")).getItem(0));
		await("the quest offered", offer::isAttached);
		tap(offer.findChild("accept"));
		await("the line follows", () -> "Talk to Smith Hale".equals(hud.guideLabel.getText()));
		switchAccount();
		joinTheServer();
		assertEquals(545, spot(hud()), 0);
	}

	/** A tap on the map beside Elder Rowan (x 600, y 300), where the view has scrolled to. */
	private FunctionPanel besideTheElder() throws Exception {
		return besideTheElder("the elder's functions", FunctionPanel.getInstance()::isAttached);
	}

	private FunctionPanel besideTheElder(String what, BooleanSupplier until) throws Exception {
		Field viewport = Class.forName("app.overlay.OverlayLayer").getDeclaredField("viewport");
		viewport.setAccessible(true);
		walkTo(560 - ((Viewport) viewport.get(MainHud.getInstance().scene)).getScrollX(), 300, what, until);
		return FunctionPanel.getInstance();
	}

	/** The title of an NPC's action row. */
	private static String action(FunctionPanel panel, int row) {
		return ((FunctionModel.Entry) ((ScrollList) panel.findChild("actions")).getItem(row).getTag()).title;
	}

	@Test
	public void anNpcNearbyShowsHisQuestsAndServicesAndOffersHisQuest() throws Exception {
		enterAsNewPlayer("Talker");
		// Made here, not by the network's thread that opens it.
		QuestPanel offer = QuestPanel.getInstance();
		FunctionPanel panel = besideTheElder();
		assertEquals("Take: A word with the smith", action(panel, 0));
		ScrollList services = (ScrollList) panel.findChild("lbx_funcs");
		assertEquals("Partners", text(services.getItem(0), "lab"));
		assertEquals("Formation", text(services.getItem(1), "lab"));

		tap(((ScrollList) panel.findChild("actions")).getItem(0));
		await("the quest offered", offer::isAttached);
		assertFalse(panel.isAttached());
		assertEquals("A word with the smith", text(offer, "name"));
		assertEquals("Available", text(offer, "type"));
	}

	@Test
	public void anotherPlayerNearbyShowsHisCardAndCanBeTalkedTo() throws Exception {
		enterAsNewPlayer("Greta");
		// Mira stands at x 300, y 300.
		drag(330, 300, 330, 300);
		FriendPanel panel = FriendPanel.getInstance();
		await("Mira's card", panel::isAttached);
		assertEquals("Mira", text(panel, "lab_name"));
		assertEquals("Lv.5", text(panel, "lab_lv"));
		assertTrue(((SpriteButton) panel.findChild("btn_friend")).isEnabled());
		// She leads a guild: one can apply to it.
		assertTrue(((SpriteButton) panel.findChild("btn_join")).isEnabled());

		tap(panel.findChild("btn_talk"));
		await("the chat window", () -> PanelCache.instance.getPanel((byte) 10).isAttached());
		assertFalse(panel.isAttached());
		assertEquals("Mira", ChatWindow.channelNames[2]);
	}

	/** The quest pane's row of that quest, or null. */
	private static Widget row(ScrollList quests, String name) {
		for (int i = 0; quests.getItem(i) != null; i++) {
			if (text(quests.getItem(i), "name").startsWith(name + " [")) {
				return quests.getItem(i);
			}
		}
		return null;
	}

	/** The quest's pane row, which walks him to the NPC it needs; there, that NPC's row with the title. */
	private void act(ScrollList quests, String quest, String title) throws InterruptedException {
		FunctionPanel panel = FunctionPanel.getInstance();
		ScrollList actions = (ScrollList) panel.findChild("actions");
		int[] polls = {0};
		await(title, () -> {
			if (polls[0]++ % 150 == 0 && !panel.isAttached()) {
				tap(row(quests, quest));
			}
			return panel.isAttached() && actions.getItem(0) != null;
		});
		for (int i = 0; actions.getItem(i) != null; i++) {
			if (title.equals(action(panel, i))) {
				tap(actions.getItem(i));
				return;
			}
		}
		throw new AssertionError(title + " is not among the rows");
	}

	/** A reported quest handed in from its pane row. */
	private void handIn(ScrollList quests, String quest) throws InterruptedException {
		await(quest + " reported", () -> row(quests, quest) != null && "Can hand in".equals(text(row(quests, quest), "stat")));
		tap(row(quests, quest));
		await(quest + " delivered", () -> row(quests, quest) == null);
	}

	/** The way of both quest lines to their end, and the next entry, with no quest left to read. */
	@Test
	public void anAcceptedQuestIsInProgressAndItsTargetTakesTheReport() throws Exception {
		MainHud hud = enterAsNewPlayer("Taker");
		QuestPanel offer = QuestPanel.getInstance();
		MissionPage mission = MissionPage.getInstance();
		TaskPopup.getInstance();
		tap(((ScrollList) besideTheElder().findChild("actions")).getItem(0));
		await("the quest offered", offer::isAttached);
		tap(offer.findChild("accept"));

		ScrollList quests = (ScrollList) hud.taskPane.find("taskList");
		await("the quest taken", () -> "In progress".equals(text(quests.getItem(0), "stat")));
		tap(quests.getItem(0));
		await("the smith's functions", FunctionPanel.getInstance()::isAttached);
		assertEquals("Report: A word with the smith", action(FunctionPanel.getInstance(), 0));

		// On to the end: the hand-in offers the next quest under the mission it reached, whose Go
		// walks him to its giver, the elder.
		tap(((ScrollList) FunctionPanel.getInstance().findChild("actions")).getItem(0));
		handIn(quests, "A word with the smith");
		await("the mission", mission::isAttached);
		tap(mission.findChild("btn_mission"));
		await("the elder's functions", () -> FunctionPanel.getInstance().isAttached() && spot(hud) == 545);
		tap(FunctionPanel.getInstance().findChild("btn_close"));
		tap(offer.findChild("accept"));
		// The guide's quest reported to the elder by a walk beside him (its pane row would start the guide).
		await("the friends taken", () -> "In progress".equals(text(row(quests, "Friends on the road"), "stat")));
		// His rows come with the scene's change after the quest's (0x3008 after 0x9002): rows read
		// before it are closed and asked again.
		FunctionPanel panel = FunctionPanel.getInstance();
		besideTheElder("the elder's report row", () -> {
			boolean report = panel.isAttached() && ((ScrollList) panel.findChild("actions")).getItem(0) != null
					&& "Report: Friends on the road".equals(action(panel, 0));
			if (panel.isAttached() && !report) {
				tap(panel.findChild("btn_close"));
			}
			return report;
		});
		tap(((ScrollList) panel.findChild("actions")).getItem(0));
		handIn(quests, "Friends on the road");
		await("the ore offered", offer::isAttached);
		tap(offer.findChild("accept"));
		await("the ore taken", () -> "In progress".equals(text(row(quests, "Ore for the forge"), "stat")));
		act(quests, "Ore for the forge", "Report: Ore for the forge");
		// Followed from its row and reported: the guide line tells it is done.
		await("the line follows", () -> "Talk to Merchant Ivy (done)".equals(hud.guideLabel.getText()));
		handIn(quests, "Ore for the forge");
		// Under the mission its level reached, which the back key closes (a first one leaves the
		// name field typed into at the creation).
		await("the letter offered", () -> offer.isAttached() && mission.isAttached());
		back();
		back();
		await("the mission closed", () -> !mission.isAttached());
		tap(offer.findChild("accept"));
		act(quests, "The merchant's errand", "Take: The merchant's errand");
		await("the errand offered", offer::isAttached);
		tap(offer.findChild("accept"));
		act(quests, "Back to the elder", "Report: Back to the elder");
		act(quests, "The merchant's errand", "Report: The merchant's errand");
		handIn(quests, "Back to the elder");
		handIn(quests, "The merchant's errand");
		// The notice of the feature the first hand-in's level opened, in from the right over Settings.
		TaskPopup notice = TaskPopup.getInstance();
		await("the notice in", () -> notice.getScreenBounds() != null && notice.getScreenBounds().left == 854 - 247);
		tap(notice.findChild("btn_close"));
		await("the notice gone", () -> !notice.isAttached());

		String printed = errorsDuring(() -> {
			switchAccount();
			joinTheServer();
			hud();
		});
		assertFalse(printed, printed.contains("Exception"));
		assertNull(quests.getItem(0));
	}

	@Test
	public void theQuestLogShowsAQuestAndGoesToItsGiver() throws Exception {
		MainHud hud = enterAsNewPlayer("Reader");
		TaskScreen log = TaskScreen.getInstance();
		tap(hud.find("btn_world"));
		await("the quest log", log::isAttached);
		VerticalPanel rows = (VerticalPanel) log.findChild("scroll");
		assertEquals(2, rows.getCount());
		assertEquals("A word with the smith", text(log, "lab_name"));
		assertEquals("Elder Rowan", text(log, "lab_npc_name_req"));
		assertEquals("Smith Hale", text(log, "lab_npc_name_rec"));

		tap(rows.getChildren()[1]);
		assertEquals("The merchant's errand", ((TextRecord) ((RichText) rows.getChildren()[1]).getTag()).getLabel());
		assertEquals("3 lv needed", text(log, "lab_state"));
		assertFalse(log.findChild("btn_mission") instanceof SpriteButton && ((SpriteButton) log.findChild("btn_mission")).isVisible());

		tap(rows.getChildren()[0]);
		tap(log.findChild("btn_mission"));
		await("the quest giver's functions", FunctionPanel.getInstance()::isAttached);
		assertFalse(log.isAttached());
		assertEquals("Take: A word with the smith", action(FunctionPanel.getInstance(), 0));
	}

	@Test
	public void aQuestAboveThePlayersLevelIsRefused() throws Exception {
		MainHud hud = enterAsNewPlayer("Early");
		ScrollList quests = (ScrollList) hud.taskPane.find("taskList");
		tap(quests.getItem(1));
		await("the server's refusal", MessageBox.getInstance()::isAttached);
		assertEquals("3 lv needed", text(quests.getItem(1), "stat"));
		assertFalse(FunctionPanel.getInstance().isAttached());
	}
}
