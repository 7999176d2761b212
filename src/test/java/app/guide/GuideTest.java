package app.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import app.bus.ScreenStack;
import app.formation.ui.FormationWindow;
import app.game.PanelCache;
import app.game.ui.handlers.ItemInfoPopup;
import app.hud.FunctionPanel;
import app.hud.MainHud;
import app.hud.QuestPanel;
import app.partner.ui.ClickHintWindow;
import app.partner.ui.PartnerDetailWindow;
import app.partner.ui.PartnerExchangeWindow;
import app.ui.Background;
import app.ui.FrameWidget;
import app.ui.ItemListView;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.ScrollList;
import app.ui.SpriteButton;
import app.ui.partner.PartnersWindow;
import app.ui.partner.RouteBubble;
import app.ui.partner.RouteBubbleAlt;
import app.ui.partner.StatusBubble;
import app.ui.partner.TeamPanel;
import app.ui.view.Widget;
import app.game.StatusManager;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/**
 * What a delivered quest brings: the quest icon's effects, a story mission to claim, a feature's
 * notice, the next quest and its guide.
 */
public class GuideTest extends GameTest {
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

	/** The page on top, the guide's mark, lies over the widget. */
	private static boolean marked(Widget widget) {
		Page mark = topPage();
		return Rect.intersects(new Rect(mark.getX(), mark.getY(), mark.getX() + mark.getWidth(), mark.getY() + mark.getHeight()),
				widget.getScreenBounds());
	}

	/** The guide's quest, offered under the mission after the first hand-in, taken: the quest pane. */
	private ScrollList takeTheGuidesQuest(MainHud hud) throws InterruptedException {
		QuestPanel offer = QuestPanel.getInstance();
		MissionPage mission = MissionPage.getInstance();
		await("the next quest offered, under the mission", () -> offer.isAttached() && mission.isAttached()
				&& "Friends on the road".equals(text(offer, "name")));
		// The back key closes the mission (a first one leaves the name field typed into at the
		// creation); the offer under it is taken.
		back();
		back();
		await("the mission closed", () -> !mission.isAttached());
		tap(offer.findChild("accept"));
		ScrollList quests = (ScrollList) ((FrameWidget) hud.find("taskPane")).find("taskList");
		await("the quest taken", () -> "In progress".equals(text(quests.getItem(0), "stat")));
		return quests;
	}

	@Test
	public void theNextQuestsGuideWalksThroughThePartnersRecruitingAndTheFormation() throws InterruptedException {
		MainHud hud = deliverTheFirstQuest("Guided");
		ScrollList quests = takeTheGuidesQuest(hud);

		// Its row starts the guide: the partners window, a mark on the first slot of the partner shown.
		tap(quests.getItem(0));
		await("the partners window's guide", () -> PanelCache.instance.getPanel((byte) 0) != null
				&& ((PartnersWindow) PanelCache.instance.getPanel((byte) 0)).isGuideShowing()
				&& !ScreenStack.getInstance().isLayerActive() && topPage() instanceof RouteBubble);
		PartnersWindow partners = (PartnersWindow) PanelCache.instance.getPanel((byte) 0);
		Widget slot = (Widget) ((ItemListView) partners.findChild("tab_view")).getItem(0).findChild("grid_1");
		assertTrue(marked(slot));
		tap(slot);
		TeamPanel picker = TeamPanel.getInstance();
		PagedGrid items = (PagedGrid) ((ItemListView) picker.findChild("tab_view")).getItem(0).findChild("page_grids");
		await("the item picker, its first item marked", () -> picker.isShown()
				&& !ScreenStack.getInstance().isLayerActive() && topPage() instanceof RouteBubbleAlt && marked(items.getItem(0)));
		// Each item of the picker put on the partner; the last one closes it and marks Close.
		for (int left = items.getData().size(); left > 0; left--) {
			int count = left;
			tap(items.getItem(0));
			await("the item's card", () -> ItemInfoPopup.getInstance().isShown() && button(ItemInfoPopup.getInstance(), "Equip") != null);
			tap(button(ItemInfoPopup.getInstance(), "Equip"));
			await("the item worn", () -> items.getData().size() == count - 1 && !ItemInfoPopup.getInstance().isShown()
					&& !ScreenStack.getInstance().isLayerActive());
		}
		await("Close marked", () -> !picker.isShown() && !ScreenStack.getInstance().isLayerActive()
				&& topPage() instanceof StatusBubble && marked((Widget) partners.findChild("btn_close")));
		tap(partners.findChild("btn_close"));

		// Recruiting next: only the best draw, a hint over it; closing what it drew closes recruiting.
		await("recruiting's guide", () -> PanelCache.instance.getPanel((byte) 8) != null
				&& PanelCache.instance.getPanel((byte) 8).isShown()
				&& !ScreenStack.getInstance().isLayerActive() && topPage() instanceof ClickHintWindow);
		assertFalse(partners.isShown());
		PartnerExchangeWindow recruiting = (PartnerExchangeWindow) PanelCache.instance.getPanel((byte) 8);
		assertFalse(((SpriteButton) recruiting.findChild("btns_1")).isEnabled());
		assertTrue(marked((Widget) recruiting.findChild("btns_3")));
		tap(recruiting.findChild("btns_3"));
		PartnerDetailWindow drawn = PartnerDetailWindow.getInstance();
		await("the partner drawn", drawn::isShown);
		tap(drawn.findChild("btn_close"));

		// Then the formation, with the guide's marks; its Close saves and ends the guide.
		await("the formation's guide", () -> PanelCache.instance.getPanel((byte) 2) != null
				&& PanelCache.instance.getPanel((byte) 2).isShown() && !recruiting.isShown()
				&& !ScreenStack.getInstance().isLayerActive() && topPage().getClass() == Page.class);
		FormationWindow formation = (FormationWindow) PanelCache.instance.getPanel((byte) 2);
		// The last mark: the first partner to drag in.
		assertTrue(marked(((PagedGrid) formation.findChild("page_partner")).getItem(0)));
		tap(formation.findChild("btn_close"));
		await("the guide over, its line gone", () -> !formation.isShown()
				&& !ScreenStack.getInstance().isLayerActive() && topPage().getClass() != Page.class
				&& !((Background) hud.find("item_guide_icon")).isVisible());
	}

	/**
	 * Both missions claimed first (an Iron Sword and a Jade Ring more): the picker could not empty,
	 * a blade and a ring too many for the partner's slots, so the guide's row walks him to the
	 * elder instead.
	 */
	@Test
	public void aGuideThatCouldNotEndIsNotStarted() throws InterruptedException {
		MainHud hud = deliverTheFirstQuest("Hoards");
		MissionPage mission = MissionPage.getInstance();
		await("the mission", mission::isAttached);
		tap(mission.recButton);
		await("the next mission", () -> "Jade Ring".equals(text(mission, "lab_title")));
		tap(mission.recButton);
		await("the last mission", () -> !mission.recButton.isVisible());
		ScrollList quests = takeTheGuidesQuest(hud);

		tap(quests.getItem(0));
		await("the elder's functions", FunctionPanel.getInstance()::isAttached);
		assertEquals("Talk to Elder Rowan", text(hud, "lab_guide"));
	}

	/** The best card drawn with first: recruiting's step could not draw, and would not close. */
	@Test
	public void aGuideWithoutABestCardIsNotStarted() throws InterruptedException {
		MainHud hud = deliverTheFirstQuest("Spends");
		ScrollList quests = takeTheGuidesQuest(hud);
		// The level's notice, over the best draw, closed first.
		TaskPopup notice = TaskPopup.getInstance();
		await("the notice", () -> notice.isAttached() && notice.state == 2);
		tap(notice.findChild("btn_close"));
		tap(hud.findChild("btn_extract"));
		await("recruiting", () -> PanelCache.instance.getPanel((byte) 8) != null && PanelCache.instance.getPanel((byte) 8).isShown()
				&& !ScreenStack.getInstance().isLayerActive());
		PartnerExchangeWindow recruiting = (PartnerExchangeWindow) PanelCache.instance.getPanel((byte) 8);
		tap(recruiting.findChild("btns_3"));
		await("the partner drawn", PartnerDetailWindow.getInstance()::isShown);
		tap(PartnerDetailWindow.getInstance().findChild("btn_close"));
		tap(recruiting.findChild("btn_close"));
		await("recruiting closed", () -> !recruiting.isShown());

		tap(quests.getItem(0));
		await("the elder's functions", FunctionPanel.getInstance()::isAttached);
		assertEquals("Talk to Elder Rowan", text(hud, "lab_guide"));
	}
}
