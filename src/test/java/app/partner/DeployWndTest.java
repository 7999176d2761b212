package app.partner;

import static org.junit.Assert.assertEquals;

import app.hud.FriendPanel;
import app.ui.PagedGrid;
import app.ui.SpriteButton;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/** Another player's profile, from his card on the map. */
public class DeployWndTest extends GameTest {
	@Test
	public void aPlayersProfileShowsHisFormationAndGuild() throws Exception {
		enterAsNewPlayer("Viewer");
		// Tobin stands at x 480, y 430.
		drag(500, 430, 500, 430);
		FriendPanel card = FriendPanel.getInstance();
		await("Tobin's card", card::isAttached);
		tap(card.findChild("btn_view"));

		DeployWnd profile = DeployWnd.getInstance();
		// Template 1001's first value, 100 and 10 a level, at level 10: the last shown.
		// The reply fills his partner's stats, then shows his buttons (add friend beside apply: he has a guild).
		await("his profile", () -> profile.isAttached() && "190".equals(text(profile, "lab_prop_1"))
				&& ((SpriteButton) profile.findChild("btn_1_2")).isVisible() && ((SpriteButton) profile.findChild("btn_1_1")).isVisible());
		assertEquals("Tobin", text(profile, "lab_name"));
		assertEquals("Lv.10", text(profile, "lab_lv"));
		assertEquals("Power: 1500", text(profile, "lab_power"));
		assertEquals("Guild: Oak", text(profile, "lab_guild"));
		// His two partners, placed at 1 and 4: grid cells 5 and 4; the first is shown.
		PagedGrid grid = (PagedGrid) profile.findChild("deploy");
		assertEquals("Aren", text(grid.getItem(5), "lab_name"));
		assertEquals("Lysa", text(grid.getItem(4), "lab_name"));
		assertEquals("Aren", text(profile, "lab_p_name"));
	}
}
