/*
 * Enters as a new player, opens the recruiting panel from the HUD and reads the draw costs. It
 * then draws a card, which adds a partner and 20 points, and spends those points in the exchange
 * shop on a sixth partner. PanelCache key 8 holds the recruiting window, and the
 * PartnerDetailWindow singleton shows each partner gained.
 */
package app.partner.ui;

import static org.junit.Assert.assertEquals;

import app.game.PanelCache;
import app.game.PartnerRegistry;
import app.template.TemplateReader;
import app.ui.ScrollList;
import com.app.part.SceneObject;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/** Recruiting from the HUD, a card draw, then a partner exchanged for the points it gave. */
public class RecruitTest extends GameTest {
	@Test
	public void aDrawAndAnExchangeBringPartners() throws Exception {
		tap(enterAsNewPlayer("Rho").findChild("btn_extract"));
		// The panel under key 8 is looked up again on each poll, since it need not exist right
		// after the tap.
		await("recruiting", () -> PanelCache.instance.getPanel((byte) 8) != null && PanelCache.instance.getPanel((byte) 8).isShown());
		PartnerExchangeWindow window = (PartnerExchangeWindow) PanelCache.instance.getPanel((byte) 8);
		// The cost labels are filled after the window is shown, so the test waits for text before
		// comparing it.
		await("the draws' costs", () -> window.spendLabels[1].getText() != null && !window.spendLabels[1].getText().isEmpty());
		assertEquals("1 card  per draw", window.spendLabels[1].getText());

		// The draw goes from 4 partners to 5 and shows the drawn one. The window's money label 3
		// then reads 2 and the points read 20.
		tap(window.findChild("btns_2"));
		PartnerDetailWindow drawn = PartnerDetailWindow.getInstance();
		await("the partner drawn", drawn::isShown);
		assertEquals("Corin", text(drawn, "lab_name"));
		assertEquals(5, PartnerRegistry.instance.getPartnerArray().length);
		assertEquals("2", window.moneyLabels[3].getText());
		assertEquals("20", window.pointLabel.getText());
		tap(drawn.findChild("btn_close"));

		tap(window.findChild("btn_exchange"));
		ExchangeShopWindow shop = ExchangeShopWindow.getInstance();
		await("the exchange shop", shop::isShown);
		ScrollList offers = (ScrollList) shop.findChild("list_partner");
		// The first offer's start time is the template id that TemplateReader resolves to the
		// offered partner's title.
		SceneObject lysa = (SceneObject) offers.getData().get(0);
		assertEquals("Lysa", TemplateReader.getInstance().readPart(lysa.getStartTime()).getTitle());
		tap(offers.findItem(lysa).findChild("btn"));
		// The exchange spends all 20 points and reopens the same detail window, now for the new
		// partner.
		await("Lysa exchanged", () -> PartnerRegistry.instance.getPartnerArray().length == 6);
		await("her card", () -> drawn.isShown() && "Lysa".equals(text(drawn, "lab_name")));
		assertEquals("0", window.pointLabel.getText());
	}
}
