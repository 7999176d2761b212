/*
 * Opens Settings from the HUD, then its notice list. Once drawn, the list's first row and the
 * screen's title both read Welcome, and a tap on the second row turns the title to Gift codes.
 */
package app.ui.screen;

import static org.junit.Assert.assertEquals;

import app.hud.MainHud;
import app.ui.ScrollList;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/** The server's announcements, from Settings' Notices; choosing one shows it. */
public class NoticeListScreenTest extends GameTest {
	@Test
	public void settingsNoticesListTheAnnouncementsAndOneChosenShowsItsTitle() throws InterruptedException {
		MainHud hud = enterAsNewPlayer("Quin");
		tap(hud.findChild("btn_set"));
		await("the settings", SettingsScreen.INSTANCE::isAttached);

		tap(SettingsScreen.INSTANCE.findChild("btn_notice"));
		NoticeListScreen notices = NoticeListScreen.getInstance();
		// The list is looked up before it is shown; its rows are read only inside the wait.
		ScrollList list = (ScrollList) notices.findChild("list_item");
		// Opened, then drawn with the first chosen.
		await("the notices", () -> notices.isAttached() && list.getItem(1) != null && "Welcome".equals(text(notices, "lab_title")));
		assertEquals("Welcome", text(list.getItem(0), "lab_title"));

		tap(list.getItem(1));
		await("the second chosen", () -> "Gift codes".equals(text(notices, "lab_title")));
	}
}
