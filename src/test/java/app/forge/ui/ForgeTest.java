package app.forge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.InventoryManager;
import app.game.PanelCache;
import app.game.ui.handlers.ItemInfoPopup;
import app.hud.MainHud;
import app.ui.CheckBox;
import app.ui.ItemListView;
import app.ui.PagedGrid;
import app.ui.SpriteButton;
import app.ui.view.Widget;
import com.app.protocol.EntryItem;
import com.app.protocol.Metadata;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/** The forge from an equipment's card in the bag; a forge with gold raises it, up to the character's level. */
public class ForgeTest extends GameTest {
	/** The bag's slot of the partner shown that holds the item of that name, or null. */
	private static Widget slotWearing(String title) {
		Widget found = null;
		for (int slot = 1; slot <= 6; slot++) {
			Widget grid = (Widget) PanelCache.instance.getPanel((byte) 1).findChild("grid_" + slot);
			EntryItem worn = (EntryItem) grid.getTag();
			found = worn != null && worn.getMeta() != null && title.equals(worn.getMeta().getTitle()) ? grid : found;
		}
		return found;
	}

	@Test
	public void aForgeRaisesTheEquipmentUpToTheCharactersLevel() throws Exception {
		tap(enterAsNewPlayer("Uli").findChild("btn_bag"));
		await("the bag", () -> PanelCache.instance.getPanel((byte) 1) != null && PanelCache.instance.getPanel((byte) 1).isShown());
		PagedGrid bag = (PagedGrid) ((ItemListView) PanelCache.instance.getPanel((byte) 1).findChild("tab_view")).getItem(0)
				.findChild("page");
		EntryItem vest = null;
		for (Object entry : InventoryManager.INSTANCE.getItemsWithFlags(2)) {
			vest = "Leather Vest".equals(((EntryItem) entry).getMeta().getTitle()) ? (EntryItem) entry : vest;
		}
		long id = vest.getMeta().getCreatedAt();
		tap(bag.findItem(vest));
		tap(bag.findItem(vest));
		await("the vest's card", () -> button(ItemInfoPopup.getInstance(), "Forge") != null);
		tap(button(ItemInfoPopup.getInstance(), "Forge"));

		await("the forge", () -> PanelCache.instance.getPanel((byte) 5) != null && PanelCache.instance.getPanel((byte) 5).isShown());
		ForgeScreen forge = (ForgeScreen) PanelCache.instance.getPanel((byte) 5);
		CheckBox cell = null;
		for (Object material : forge.materials) {
			cell = ((SlotItem) material).item.getCreatedAt() == id ? forge.pageGrids.findItem(material) : cell;
		}
		tap(cell);
		tap(cell);
		await("the vest chosen", () -> "Leather Vest".equals(text(forge, "lab_name")) && "+0".equals(text(forge, "lab_level")));

		tap(forge.findChild("btn_forge"));
		await("the vest forged", () -> InventoryManager.INSTANCE.findItemById(id).getExtra().getWeight() == 1
				&& "+1".equals(text(forge, "lab_level")) && "Health+160  (+80)".equals(text(forge, "lab_s_1")));
		// A new character is at level 1: no forge beyond +1 (the screen is laid out again as the replies come).
		await("500 gold paid, the forge off", () -> "9500".equals(text(MainHud.getInstance(), "gameMoney"))
				&& !((SpriteButton) forge.findChild("btn_forge")).isEnabled());
		Metadata forged = InventoryManager.INSTANCE.findItemById(id);
		assertTrue(forged.getExtra().getWeight() >= InventoryManager.INSTANCE.character.getForgeLevelCap());
		// A bag's item showed on the materials' tab.
		assertEquals(1, forge.tabView.getSelectedIndex());
		tap(forge.findChild("btn_close"));
		await("the forge closed", () -> !forge.isShown());

		// The sword that his first partner wears, from the partner's slot in the bag opened again.
		tap(MainHud.getInstance().findChild("btn_bag"));
		Widget[] sword = new Widget[1];
		await("the sword in its slot", () -> PanelCache.instance.getPanel((byte) 1).isShown()
				&& (sword[0] = slotWearing("Iron Sword")) != null);
		tap(sword[0]);
		await("the sword's card", () -> button(ItemInfoPopup.getInstance(), "Forge") != null);
		tap(button(ItemInfoPopup.getInstance(), "Forge"));
		await("the forge, the sword chosen", () -> forge.isShown() && "Iron Sword".equals(text(forge, "lab_name")));
		assertEquals(0, forge.tabView.getSelectedIndex());
	}
}
