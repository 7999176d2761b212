package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.PanelCache;
import app.hud.MainHud;
import app.ui.ItemListView;
import app.ui.screen.SelectionScreen;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/** The recharge dialog from the HUD's Pay: its tabs, the VIP level, compensation to the award box. */
public class PayDialogTest extends GameTest {
	@Test
	public void theDialogShowsTheVipLevelAndTheCompensationOpensTheAwardBox() throws InterruptedException {
		MainHud hud = enterAsNewPlayer("Gus");
		tap(hud.findChild("btn_recharge"));
		await("the dialog", () -> PanelCache.instance.getPanel((byte) 12) != null && PanelCache.instance.getPanel((byte) 12).isAttached());
		PayDialog pay = (PayDialog) PanelCache.instance.getPanel((byte) 12);
		ItemListView tabs = (ItemListView) pay.findChild("tab_view");
		// The tabs and the levels are filled as it is shown.
		await("the five tabs, the last the VIP level", () -> tabs.getItemCount() == 5 && "VIP.0".equals(text(tabs.getItem(4), "lab_vip_1")));

		tabs.setSelectedIndex(4);
		ItemListView.ListItem vip = tabs.getItem(4);
		assertEquals("VIP.1", text(vip, "lab_vip_2"));
		assertEquals(100, ((app.ui.ProgressImage) vip.findChild("prgs_total")).getTotal());

		// Three awards wait: the compensation opens the award box.
		assertTrue(((app.ui.view.Widget) pay.findChild("btn_reward")).isVisible());
		tap(pay.findChild("btn_reward"));
		await("the award box", () -> SelectionScreen.getInstance().isAttached() && !pay.isAttached());
	}
}
