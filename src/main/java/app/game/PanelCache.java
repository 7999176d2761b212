/*
 * Creates UI pages lazily, one per fixed id in a 20-slot array, keeps each instance for reuse, and
 * shows it centered on request. Callers fetch a page by the same id and cast it to the type
 * created for that id. updatePanels hides pages but keeps the instances, while closeAll drops them
 * so the next openPanel builds fresh ones.
 */
package app.game;

import app.ui.achieve.AchievementMainPage;
import app.ui.action.FriendListWindow;
import app.ui.action.MartTabScreen;
import app.arts.ui.ComposeWindow;
import app.chat.ChatWindow;
import app.dinner.event.GuildManageWindow;
import app.dinner.ui.DinnerTablesPanel;
import app.partner.ui.PartnerExchangeWindow;
import app.forge.ui.ForgeScreen;
import app.formation.ui.FormationWindow;
import app.game.ui.handlers.PartnerWindow;
import app.meridian.ui.MeridiansScreen;
import app.zenvario.ZenvarioWindow;
import app.zenvario.ZoneMapPage;
import app.ui.partner.PartnersWindow;
import app.pay.PayDialog;
import app.ui.Page;

public final class PanelCache {
	public static final PanelCache instance = new PanelCache();
	private Page[] panels = new Page[20];

	/**
	 * Hides every shown page but keeps the instances, so reopening reuses their state.
	 */
	public final void updatePanels() {
		for (Page panel : panels) {
			if (panel != null && panel.isShown()) {
				panel.hide();
			}
		}
	}

	/**
	 * Reads the slot without a null check, so the page must already exist.
	 */
	public final void updatePanel(byte index) {
		if (panels[index].isShown()) {
			panels[index].hide();
		}
	}

	/**
	 * panelId must be 0 to 19. Ids 3 and 19 have no case and leave the slot null. With show false
	 * this only creates the page. With show true, a page not already shown is consumed, centered
	 * and shown, and a shown page is left as is.
	 */
	public final void openPanel(byte panelId, boolean show) {
		if (panels[panelId] == null) {
			switch (panelId) {
			case 0:
				panels[panelId] = new PartnersWindow();
				break;

			case 1:
				panels[panelId] = new PartnerWindow();
				break;

			case 2:
				panels[panelId] = new FormationWindow();
				break;

			case 4:
				panels[panelId] = new ComposeWindow();
				break;

			case 5:
				panels[panelId] = new ForgeScreen();
				break;

			case 6:
				panels[panelId] = new GuildManageWindow();
				break;

			case 7:
				panels[panelId] = new FriendListWindow();
				break;

			case 8:
				panels[panelId] = new PartnerExchangeWindow();
				break;

			case 9:
				panels[panelId] = new app.arena2.ArenaWindow();
				break;

			case 13:
				panels[panelId] = new app.arena.ArenaWindow();
				break;

			case 10:
				panels[panelId] = new ChatWindow();
				break;

			case 11:
				panels[panelId] = new ZoneMapPage();
				break;

			case 12:
				panels[panelId] = new PayDialog();
				break;

			case 14:
				panels[panelId] = new DinnerTablesPanel();
				break;

			case 15:
				panels[panelId] = new AchievementMainPage();
				break;

			case 16:
				panels[panelId] = new MartTabScreen();
				break;

			case 17:
				panels[panelId] = new ZenvarioWindow();
				break;

			case 18:
				panels[panelId] = new MeridiansScreen();
				break;
			}
		}

		if (show && !panels[panelId].isShown()) {
			panels[panelId].consume();
			panels[panelId].setAlignment(ui.text.HAlign.Center,
					ui.text.VAlign.Center);
			panels[panelId].show();
		}
	}

	/**
	 * Returns null when the id was never opened, or after closeAll.
	 */
	public final Page getPanel(byte panelId) {
		return panels[panelId];
	}

	public final boolean hasOpenPanel() {
		boolean found = false;
		for (int j = 0; j < panels.length; j++) {
			if (panels[j] != null && panels[j].isShown()) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Hides shown pages and then nulls every slot, so later getPanel calls return null until the
	 * id is opened again.
	 */
	public final void closeAll() {
		for (int i = 0; i < panels.length; i++) {
			if (panels[i] != null && panels[i].isShown()) {
				panels[i].hide();
			}
			panels[i] = null;
		}
	}
}
