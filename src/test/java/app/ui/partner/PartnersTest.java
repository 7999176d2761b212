/*
 * Drives the partners window on a fresh character through taps and waits. open enters as a new
 * player, taps the HUD's partner button and returns panel 0 of the panel cache. pick finds a
 * partner by his template's title and taps his cell until the level tab carries him, so the tab's
 * buttons then act on that partner. Each test then works a sub-page and checks the partner
 * registry and the labels the replies redraw, awaiting each state before the next tap.
 */
package app.ui.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.game.PanelCache;
import app.game.PartnerRegistry;
import app.game.ui.handlers.ItemInfoPopup;
import app.hud.MainHud;
import app.template.TemplateReader;
import app.ui.CheckBox;
import com.app.part.SceneObject;
import com.app.protocol.Metadata;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/** The partners window from the HUD, a partner's slot filled from the bag, a star-up. */
public class PartnersTest extends GameTest {
	/**
	 * Every call makes a new character, so each test starts from its own fresh state; the null
	 * check keeps isShown from being called before panel 0 exists.
	 */
	private PartnersWindow open(String name) throws InterruptedException {
		tap(enterAsNewPlayer(name).findChild("btn_partner"));
		await("the partners window", () -> PanelCache.instance.getPanel((byte) 0) != null
				&& PanelCache.instance.getPanel((byte) 0).isShown());
		return (PartnersWindow) PanelCache.instance.getPanel((byte) 0);
	}

	/** The cell of the partner of that name, tapped, so that the tabs show him. */
	private SceneObject pick(PartnersWindow window, String name) throws InterruptedException {
		// The title comes from the template that the partner's getStartTime value names, not from
		// the partner object itself; the first match is tapped and returned.
		for (Object partner : window.partners) {
			SceneObject p = (SceneObject) partner;
			if (TemplateReader.getInstance().readPart(p.getStartTime()).getTitle().equals(name)) {
				tap(window.partnerPage.findItem(p));
				// The level tab's tag is a cell whose own tag must be this very partner (compared
				// by identity), so later lookups on levelTab read him.
				await(name + " shown", () -> window.levelTab.getTag() != null
						&& ((CheckBox) window.levelTab.getTag()).getTag() == p);
				return p;
			}
		}
		// Reached only when no partner in the window's list has that title.
		throw new AssertionError("no partner " + name);
	}

	@Test
	public void anEmptySlotTakesAnItemFromTheBag() throws Exception {
		PartnersWindow window = open("Nia");
		SceneObject aren = pick(window, "Aren");
		// Entry 1 is checked empty before the tap, so a non-null meta later can only come from the
		// equip.
		assertNull(PartnerRegistry.instance.findInfo(aren.getId()).getEntries()[1].getMeta());
		// the armour slot, empty: the item picker lists the equipment
		tap(window.levelTab.findChild("grid_2"));
		TeamPanel picker = TeamPanel.getInstance();
		await("the item picker", picker::isShown);
		// If several items are titled Leather Vest, the loop keeps the last one.
		Metadata vest = null;
		for (Object item : picker.pageGrids[0].getData()) {
			if ("Leather Vest".equals(((Metadata) item).getTitle())) {
				vest = (Metadata) item;
			}
		}
		tap(picker.pageGrids[0].findItem(vest));
		// Waits until a button reading Equip exists on the card, so the tap below has a target.
		await("the item's card", () -> button(ItemInfoPopup.getInstance(), "Equip") != null);
		tap(button(ItemInfoPopup.getInstance(), "Equip"));
		await("the vest worn", () -> PartnerRegistry.instance.findInfo(aren.getId()).getEntries()[1].getMeta() != null);
		assertEquals("Leather Vest", PartnerRegistry.instance.findInfo(aren.getId()).getEntries()[1].getMeta().getTitle());
		// The slot's level label gets its own wait after the registry check.
		await("the slot showing it", () -> "Lv0".equals(text(window.levelTab, "lab_level_2")));
		// done: each Close, tapped, closes its page (not the tab view beneath it)
		tap(picker.findChild("btn_close"));
		await("the item picker closed", () -> !picker.isShown());
		tap(window.findChild("btn_close"));
		await("the partners window closed", () -> !window.isShown());
	}

	@Test
	public void aStarUpFeedsAPartnerAndTakesGold() throws Exception {
		PartnersWindow window = open("Oli");
		SceneObject aren = pick(window, "Aren");
		tap(window.levelTab.findChild("btn_starup"));
		PartnerManager page = PartnerManager.getInstance();
		await("the star-up page", page::isShown);
		// Corin and Dara may be fed (Lysa is in the team); Dara, 2 stars, gives 20 of Aren's 15
		for (Object partner : page.selectableList) {
			// Taps every selectable partner titled Dara; the loop does not stop at the first.
			if (TemplateReader.getInstance().readPart(((SceneObject) partner).getStartTime()).getTitle().equals("Dara")) {
				tap(page.pageView.findItem(partner));
			}
		}
		// lab_star_2 shows the stars of the partner chosen to be fed: 2 for Dara.
		assertEquals("2", text(page, "lab_star_2"));
		tap(page.upStarButton);
		await("the confirmation", () -> PartnersOverlay.getInstance().isShown());
		tap(PartnersOverlay.getInstance().findChild("btn_ok"));
		// Aren's template value moving to 1002, the exp label at 20 - 15 = 5, and gold at 10000 -
		// 6000 = 4000 must all hold together.
		await("Aren at two stars, for 6000 gold", () -> PartnerRegistry.instance.findPartner(aren.getId()).getStartTime() == 1002
				&& "5/10000".equals(text(page, "lab_star_exp")) && "4000".equals(text(MainHud.getInstance(), "gameMoney")));
		// Four partners before the star-up, three after: Dara, fed, has left the registry.
		assertEquals(3, PartnerRegistry.instance.getPartnerArray().length);
	}
}
