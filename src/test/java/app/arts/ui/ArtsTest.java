package app.arts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.bus.ScreenStack;
import app.game.InventoryManager;
import app.game.PanelCache;
import app.game.StatusManager;
import app.guide.MissionPage;
import app.guide.TaskPopup;
import app.game.ui.handlers.ItemInfoPopup;
import app.hud.MainHud;
import app.hud.QuestPanel;
import app.ui.CheckBox;
import app.ui.ItemListView;
import app.ui.PagedGrid;
import app.ui.view.Container;
import app.ui.view.Widget;
import com.app.protocol.EntryItem;
import com.app.protocol.Metadata;
import com.selmelio.cy.dk.GameTest;
import java.util.ArrayList;
import org.junit.Test;

/** Fragments composed into an art from the HUD's More strip; an art of the bag upgraded from its card. */
public class ArtsTest extends GameTest {
	private static ArrayList arts(String name) {
		ArrayList found = new ArrayList();
		for (Object entry : InventoryManager.INSTANCE.getItemsWithFlags(4)) {
			if (name.equals(((EntryItem) entry).getMeta().getTitle())) {
				found.add(((EntryItem) entry).getMeta());
			}
		}
		return found;
	}

	private static Widget compose(MainHud hud) {
		return (Widget) ((Container) ((Container) hud.findChild("cont")).getChildren()[0]).getChildren()[2];
	}

	private static boolean out(Widget icon) {
		return icon.getScreenBounds() != null && icon.getScreenBounds().right < 680;
	}

	@Test
	public void threeFragmentsComposeAnArt() throws Exception {
		MainHud hud = enterAsNewPlayer("Vik");
		// More slides the strip out; its third icon is compose arts (code 18)
		tap(hud.findChild("btn_funcs"));
		await("the strip out", () -> out(compose(hud)));
		ComposeWindow window = windChosen(compose(hud));
		Metadata wind = (Metadata) window.itemGrid.getTag();
		assertEquals("Wind Manual fragment", wind.getTitle());
		assertEquals(3, wind.getWeight());
		tap(window.findChild("btn_comp"));
		await("the art composed", () -> ArtsDetailWindow.getInstance().isShown());
		assertEquals(0, wind.getWeight());
		assertEquals("Wind Manual", text(ArtsDetailWindow.getInstance(), "lab_name"));
		await("a second Wind Manual in the bag", () -> arts("Wind Manual").size() == 2);

		// Closed, the card is blanked for the next art, without a fault.
		String printed = errorsDuring(() -> {
			tap(ArtsDetailWindow.getInstance().findChild("btn_close"));
			await("the card closed", () -> !ArtsDetailWindow.getInstance().isShown());
		});
		assertFalse(printed, printed.contains("Exception"));
	}

	@Test
	public void anArtFedAnotherGoesUpALevel() throws Exception {
		tap(enterAsNewPlayer("Wen").findChild("btn_bag"));
		await("the bag", () -> PanelCache.instance.getPanel((byte) 1) != null && PanelCache.instance.getPanel((byte) 1).isShown());
		ItemListView tabs = (ItemListView) PanelCache.instance.getPanel((byte) 1).findChild("tab_view");
		tabs.setSelectedIndex(2);
		PagedGrid bag = (PagedGrid) tabs.getItem(2).findChild("page");
		Metadata wind = (Metadata) arts("Wind Manual").get(0);
		CheckBox cell = null;
		for (Object entry : bag.getData()) {
			cell = ((EntryItem) entry).getMeta() == wind ? bag.findItem(entry) : cell;
		}
		tap(cell);
		tap(cell);
		await("the art's card", () -> button(ItemInfoPopup.getInstance(), "Upgrade") != null);
		tap(button(ItemInfoPopup.getInstance(), "Upgrade"));

		ArtsWindow window = ArtsWindow.getInstance();
		await("the upgrade window", window::isShown);
		assertEquals("Lv.1", text(window, "lab_lv"));
		Metadata stone = (Metadata) window.selectedIds.get(0);
		assertEquals("Stone Manual", stone.getTitle());
		tap(window.pageView.findItem(stone));
		tap(window.findChild("btn_upgrade"));
		await("the art at level 2", () -> "Lv.2".equals(text(window, "lab_lv")) && "Exp: 0/20".equals(text(window, "lab_exp")));
		assertEquals(0, arts("Stone Manual").size());
	}

	/** The compose window, opened by its icon, with the Wind Manual fragment (the first) chosen. */
	private ComposeWindow windChosen(Object icon) throws InterruptedException {
		tap(icon);
		await("the compose window", () -> PanelCache.instance.getPanel((byte) 4) != null && PanelCache.instance.getPanel((byte) 4).isShown());
		ComposeWindow window = (ComposeWindow) PanelCache.instance.getPanel((byte) 4);
		Metadata wind = (Metadata) ArtsItemStore.instance.getList(0).get(0);
		tap(((PagedGrid) window.pages[0].findChild("page_view")).findItem(wind));
		await("the fragment chosen", () -> window.itemGrid.getTag() == wind);
		return window;
	}

	/** On the HUD: compose arts (the strip's third slot), the Wind Manual fragment chosen, Snatch: its holders. */
	private CdWindow holders() throws InterruptedException {
		tap(windChosen(moreSlot(2)).findChild("btn_snatch"));
		CdWindow holders = CdWindow.getInstance();
		await("the holders", () -> holders.isShown() && !holders.items.isEmpty() && !ScreenStack.getInstance().isLayerActive());
		return holders;
	}

	@Test
	public void aSnatchFoughtShowsTheWaitCountingDown() throws Exception {
		deliverTheFirstQuest("Raider");
		// Level 10 opens snatching; the mission, the next quest's offer under it and the feature's
		// notice (over More, once slid in) are closed.
		TaskPopup notice = TaskPopup.getInstance();
		await("the mission and the notice", () -> MissionPage.getInstance().isAttached() && notice.isAttached()
				&& notice.getX() == 854 - 247 && StatusManager.instance.isStatusActive(19));
		back();
		back();
		await("the mission closed", () -> !MissionPage.getInstance().isAttached());
		tap(QuestPanel.getInstance().findChild("cancel"));
		tap(notice.findChild("btn_close"));
		await("the notice closed", () -> !notice.isAttached());
		CdWindow holders = holders();
		assertFalse("no wait yet", holders.cdList.isVisible());
		tap(holders.pageView.getItem(0).findChild("btn_fight"));
		tap(battleResult().findChild("btn"));
		await("the world", () -> MainHud.getInstance().isAttached() && !ScreenStack.getInstance().isLayerActive());

		// Snatching now waits ten minutes: the window counts them down in minutes and seconds.
		holders();
		await("the wait counted down", () -> holders.cdList.isVisible() && String.valueOf(holders.cdList.getText()).matches("9:[0-5][0-9]"));
	}
}
