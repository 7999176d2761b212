/*
 * Exercises the bag (panel 1, a PartnerWindow) from the HUD as a new player. open waits for the
 * panel and then for its chosen partner. slotOf finds an entry of the first item list by title,
 * and act taps that cell twice for its card and presses the named button. The tests equip a vest,
 * use two exp pills to reach level 2, and sell a ring and buy it back, checking the money shown.
 */
package app.game.ui.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game.PanelCache;
import app.game.PartnerRegistry;
import app.ui.PagedGrid;
import com.app.protocol.EntryItem;
import com.app.protocol.PairRecord;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/** The bag from the HUD, an item's card putting it on the partner chosen, using, selling and buying back. */
public class BagTest extends GameTest {
	private PartnerWindow open(String name) throws InterruptedException {
		tap(enterAsNewPlayer(name).findChild("btn_bag"));
		await("the bag", () -> PanelCache.instance.getPanel((byte) 1) != null && PanelCache.instance.getPanel((byte) 1).isShown());
		PartnerWindow bag = (PartnerWindow) PanelCache.instance.getPanel((byte) 1);
		// The partner is chosen only after the panel shows, so reading selectedPartner right away
		// could find it null.
		await("the first partner of the team chosen", () -> bag.selectedPartner != null);
		return bag;
	}

	private static EntryItem slotOf(PartnerWindow bag, String item) {
		for (Object entry : bag.itemLists[0]) {
			// Entries without metadata are skipped; a title that no entry has gives null, which
			// the tests use to show an item left the bag.
			if (((EntryItem) entry).getMeta() != null && item.equals(((EntryItem) entry).getMeta().getTitle())) {
				return (EntryItem) entry;
			}
		}
		return null;
	}

	/** The item's cell chosen, then pressed again for its card, and the card's button pressed. */
	private void act(PartnerWindow bag, String item, String action) throws InterruptedException {
		// The first tap selects the cell; the second, on the same entry, opens its card.
		tap(bag.tabLists[0].findItem(slotOf(bag, item)));
		tap(bag.tabLists[0].findItem(slotOf(bag, item)));
		await(item + "'s card", () -> button(ItemInfoPopup.getInstance(), action) != null);
		tap(button(ItemInfoPopup.getInstance(), action));
	}

	@Test
	public void anItemsCardPutsItOnThePartnerChosen() throws Exception {
		PartnerWindow bag = open("Pia");
		int aren = bag.selectedPartner.getId();
		act(bag, "Leather Vest", "Equip");
		// Slot index 1 is the partner's second slot; its level label reads Lv0 for the unforged
		// vest.
		await("the vest worn, in his second slot", () -> PartnerRegistry.instance.findInfo(aren).getEntries()[1].getMeta() != null
				&& "Lv0".equals(bag.gridLevelLabels[1].getText()));
		assertEquals("Leather Vest", PartnerRegistry.instance.findInfo(aren).getEntries()[1].getMeta().getTitle());
		assertNull(slotOf(bag, "Leather Vest"));
		// The count label ends in 6/30 once the vest is worn.
		assertTrue(bag.gridCountLabel.getText(), bag.gridCountLabel.getText().endsWith(" 6/30"));
	}

	@Test
	public void twoExpPillsRaiseTheLevel() throws Exception {
		PartnerWindow bag = open("Pill");
		act(bag, "Exp Pill", "Use");
		// After one use, the pill entry's weight reads 4.
		await("the first pill used", () -> slotOf(bag, "Exp Pill").getMeta().getWeight() == 4);
		act(bag, "Exp Pill", "Use");
		// 50 and 50: the 100 that level 1 needs.
		await("level 2", () -> app.game.InventoryManager.INSTANCE.character.getWidth() == 2);
		// The two pills give 50 experience each, the 100 that level 1 needs, so nothing is left
		// over at level 2.
		assertEquals(0, app.game.InventoryManager.INSTANCE.character.getCount());
	}

	@Test
	public void aSoldItemIsBoughtBackForItsPrice() throws Exception {
		PartnerWindow bag = open("Quin");
		act(bag, "Jade Ring", "Sell");
		ShopPage shop = ShopPage.getInstance();
		await("the shop's page", shop::isShown);
		assertNull(slotOf(bag, "Jade Ring"));
		assertEquals("Jade Ring", ((PairRecord) ItemListManager.instance.getItems().get(0)).getHeader().getTitle());
		// Money reads 10300 after the sale: the new player's 10000 plus the ring's 300.
		assertTrue(text(bag, "lab_gameMoney"), text(bag, "lab_gameMoney").endsWith(" 10300"));

		Object sold = ItemListManager.instance.getItems().get(0);
		PagedGrid cells = (PagedGrid) shop.findChild("page_view");
		tap(cells.findItem(sold));
		tap(cells.findItem(sold));
		await("the sold ring's card", () -> button(ItemInfoPopup.getInstance(), "Buy back") != null);
		tap(button(ItemInfoPopup.getInstance(), "Buy back"));
		await("the ring back in the bag, gone from the shop",
				() -> slotOf(bag, "Jade Ring") != null && ItemListManager.instance.getItems().isEmpty());
		// Back at 10000, so buying back cost the same 300 the sale paid.
		assertTrue(text(bag, "lab_gameMoney"), text(bag, "lab_gameMoney").endsWith(" 10000"));
	}
}
