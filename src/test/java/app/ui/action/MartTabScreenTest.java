package app.ui.action;

import static org.junit.Assert.assertEquals;

import app.game.PanelCache;
import app.hud.MainHud;
import app.ui.CheckBox;
import app.ui.PagedGrid;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/** Job 43: the mart from the HUD's campaign panel: three Herbs bought with the character's money. */
public class MartTabScreenTest extends GameTest {
	@Test
	public void threeHerbsCostThreeTimesTheirPrice() throws InterruptedException {
		MartItemDialog dialog = MartItemDialog.getInstance();
		MainHud hud = enterAsNewPlayer("Fay");
		tap(hud.findChild("btn_cbgs"));
		tap(SlotPanel.instance.findChild("btn_2"));
		await("the mart", () -> PanelCache.instance.getPanel((byte) 16) != null && PanelCache.instance.getPanel((byte) 16).isAttached());
		MartTabScreen mart = (MartTabScreen) PanelCache.instance.getPanel((byte) 16);
		assertEquals(2, mart.tabs.length);
		CheckBox herb = ((PagedGrid) mart.tabs[0].findChild("page_goods")).getItem(0);
		assertEquals("Herb", text(herb, "lab_name"));

		tap(herb.findChild("btn_buy"));
		await("the offer", dialog::isAttached);
		tap(dialog.findChild("btn_add"));
		tap(dialog.findChild("btn_add"));
		assertEquals("3", text(dialog, "lab_count"));
		tap(dialog.btnBuy);
		await("the purchase", () -> !dialog.isAttached() && "9700".equals(text(hud, "gameMoney")));
		// What his money now affords: 9700 / 100.
		assertEquals("Left: 97", text(herb, "lab_count"));
	}
}
