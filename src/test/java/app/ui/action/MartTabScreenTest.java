package app.ui.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.PanelCache;
import app.hud.MainHud;
import app.hud.MessageBox;
import app.ui.CheckBox;
import app.ui.PagedGrid;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/** The mart from the HUD's campaign panel: three Forge Stones bought with the character's money. */
public class MartTabScreenTest extends GameTest {
	private MartTabScreen open(MainHud hud) throws InterruptedException {
		tap(hud.findChild("btn_cbgs"));
		tap(SlotPanel.instance.findChild("btn_2"));
		await("the mart", () -> PanelCache.instance.getPanel((byte) 16) != null && PanelCache.instance.getPanel((byte) 16).isAttached());
		return (MartTabScreen) PanelCache.instance.getPanel((byte) 16);
	}

	private static CheckBox offer(MartTabScreen mart, int index) {
		return ((PagedGrid) mart.tabs[0].findChild("page_goods")).getItem(index);
	}

	@Test
	public void threeForgeStonesCostThreeTimesTheirPrice() throws InterruptedException {
		MartItemDialog dialog = MartItemDialog.getInstance();
		MainHud hud = enterAsNewPlayer("Fay");
		MartTabScreen mart = open(hud);
		assertEquals(2, mart.tabs.length);
		CheckBox stone = offer(mart, 0);
		assertEquals("Forge Stone", text(stone, "lab_name"));

		tap(stone.findChild("btn_buy"));
		await("the offer", dialog::isAttached);
		tap(dialog.findChild("btn_add"));
		tap(dialog.findChild("btn_add"));
		assertEquals("3", text(dialog, "lab_count"));
		// A tap steps once: the count stays where the taps left it.
		long later = System.currentTimeMillis() + 1500;
		await("a while", () -> System.currentTimeMillis() > later);
		assertEquals("3", text(dialog, "lab_count"));
		tap(dialog.btnBuy);
		await("the purchase", () -> !dialog.isAttached() && "9700".equals(text(hud, "gameMoney")));
		// What his money now affords: 9700 / 100.
		assertEquals("Left: 97", text(stone, "lab_count"));
	}

	@Test
	public void tooLittleMoneyIsRefusedAndNothingIsTaken() throws InterruptedException {
		MartItemDialog dialog = MartItemDialog.getInstance();
		MainHud hud = enterAsNewPlayer("Gil");
		tap(offer(open(hud), 1).findChild("btn_buy"));
		await("the offer", dialog::isAttached);
		// + held counts on by itself until it is let go: 26 packs of Exp Pills or more at 400,
		// more than his 10000.
		hold(dialog.findChild("btn_add"), "the count at 26", () -> Integer.parseInt(text(dialog, "lab_count")) >= 26);
		String held = text(dialog, "lab_count");
		long later = System.currentTimeMillis() + 1000;
		await("a while", () -> System.currentTimeMillis() > later);
		assertEquals(held, text(dialog, "lab_count"));
		tap(dialog.btnBuy);
		await("the refusal", MessageBox.getInstance()::isAttached);
		assertTrue(dialog.isAttached());
		assertEquals("10000", text(hud, "gameMoney"));
	}
}
