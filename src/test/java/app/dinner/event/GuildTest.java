package app.dinner.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import app.bus.ScreenStack;
import app.dinner.ui.DinnerLabDialog;
import app.dinner.ui.DinnerPanel;
import app.dinner.ui.DinnerTablesPanel;
import app.game.InventoryManager;
import app.game.PanelCache;
import app.hud.MainHud;
import app.hud.MessageBox;
import app.ui.CheckBox;
import app.ui.ItemListView;
import app.ui.PagedGrid;
import app.ui.ScrollList;
import app.ui.VerticalPanel;
import com.data.records.ExtendedSparseRecord;
import com.selmelio.cy.dk.GameTest;
import java.net.Socket;
import org.junit.Test;

/**
 * Guilds from the HUD's guild slot against the game-server stand-in, which seeds three guilds led
 * by its own characters: the list, a guild's details, founding one, its management and its banquet.
 */
public class GuildTest extends GameTest {
	/** The HUD's guild slot, on the "More" strip. */
	private void openGuild() throws InterruptedException {
		tap(moreSlot(4));
	}

	private static CheckBox row(ScrollList list, String label, String text) {
		for (int i = 0; list.getItem(i) != null; i++) {
			if (text.equals(text(list.getItem(i), label))) {
				return list.getItem(i);
			}
		}
		return null;
	}

	/** The guild list as the server sent it, with the guild of that name in it. */
	private ScrollList guildList(String name) throws InterruptedException {
		GuildListWindow window = GuildListWindow.getInstance();
		ScrollList list = (ScrollList) window.findChild("lb_g_list");
		await("the guild list with " + name, () -> window.isAttached() && row(list, "lab_g_name", name) != null);
		return list;
	}

	/** Create on the guild list, the name typed, Found. */
	private void found(String name) {
		GuildListWindow list = GuildListWindow.getInstance();
		tap(list.findChild("btn_ok"));
		tap(list.createWindow.findChild("ipt_name"));
		type(name);
		tap(list.createWindow.findChild("btn_submit"));
	}

	/** The guild window (panel 6) once filled (its last label) and its requests answered. */
	private GuildManageWindow manageWindow() throws InterruptedException {
		await("the guild window", () -> PanelCache.instance.getPanel((byte) 6) instanceof GuildManageWindow window
				&& window.isAttached() && !text(window.tabView.getItem(0), "lag_total").isEmpty()
				&& !ScreenStack.getInstance().isLayerActive());
		return (GuildManageWindow) PanelCache.instance.getPanel((byte) 6);
	}

	@Test
	public void aPlayerWithoutAGuildBrowsesTheGuildsAndFoundsOne() throws InterruptedException {
		MainHud hud = enterAsNewPlayer("Lea");
		openGuild();
		ScrollList list = guildList("Tide");
		CheckBox dawn = row(list, "lab_g_name", "Dawn");
		assertEquals("Mira", text(dawn, "lab_g_master_name"));
		assertEquals("4/25", text(dawn, "lab_g_m_num"));
		tap(dawn.findChild("btn_g_watch"));
		GuildDetailWindow detail = GuildDetailWindow.getInstance();
		await("the details", () -> detail.isAttached() && "Dawn".equals(text(detail, "lab_g_name")));
		tap(detail.findChild("btn_close_2"));

		found("Hawks");
		GuildManageWindow guild = manageWindow();
		assertEquals("Hawks", text(guild.tabView.getItem(0), "lab_g_name"));
		assertEquals("Leader", text(guild.tabView.getItem(0), "lab_prof"));
		// The stand-in's founding cost taken from the 10000 a new character has.
		await("the cost paid", () -> "5000".equals(text(hud, "gameMoney")));

		// The guild list read again holds the new guild, led by the player.
		tap(guild.tabView.getItem(0).findChild("btn_guildList"));
		assertEquals("1/15", text(row(guildList("Hawks"), "lab_g_name", "Hawks"), "lab_g_m_num"));
	}

	/** A finger on the guild window's tab of that index (tabs of 150 along the top, 44 high). */
	private void tapTab(GuildManageWindow guild, int index) {
		Rect tabs = guild.tabView.getScreenBounds();
		drag(tabs.left + 150 * index + 75, tabs.top + 22, tabs.left + 150 * index + 75, tabs.top + 22);
	}

	/**
	 * A member's row, once drawn (the list lays a row out as it draws it) and no busy overlay takes
	 * the tap, then that entry of the menu it opens.
	 */
	private void menu(CheckBox member, String entry) throws InterruptedException {
		await("the row drawn", () -> member.getScreenBounds() != null && !member.getScreenBounds().isEmpty()
				&& !ScreenStack.getInstance().isLayerActive());
		tap(member);
		await("the menu's " + entry, () -> button(GuildMenuWindow.getInstance(), entry) != null);
		tap(button(GuildMenuWindow.getInstance(), entry));
	}

	@Test
	public void aLeaderTakesInAnApplicantWhoThenShowsAmongTheMembers() throws Exception {
		enterAsNewPlayer("Una");
		openGuild();
		guildList("Dawn");
		found("Hawks");
		tap(manageWindow().findChild("btn_close"));
		switchAccount();

		enterAsNewPlayer("Max");
		openGuild();
		CheckBox hawks = row(guildList("Hawks"), "lab_g_name", "Hawks");
		tap(hawks.findChild("btn_g_apply"));
		// Its members, asked for on the same link, come once the application is in.
		tap(hawks.findChild("btn_g_watch"));
		tap(GuildDetailWindow.getInstance().findChild("btn_view"));
		ScrollList members = (ScrollList) GuildWindow.getInstance().findChild("lb_g_m_list");
		await("Hawks's members", () -> row(members, "lab_g_m_name", "Una") != null);
		tap(GuildWindow.getInstance().findChild("btn_close"));
		tap(GuildDetailWindow.getInstance().findChild("btn_close_2"));
		tap(GuildListWindow.getInstance().findChild("btn_close"));
		switchAccount();

		signIn("una");
		joinTheServer();
		hud();
		openGuild();
		GuildManageWindow guild = manageWindow();
		tapTab(guild, 2);
		await("Max applying", () -> row(guild.applyListView, "lab_name", "Max") != null);
		tap(row(guild.applyListView, "lab_name", "Max").findChild("btn_agree"));
		// Its busy overlay gone too, which would take the tab's tap.
		await("the application answered", () -> guild.applyList.isEmpty() && !ScreenStack.getInstance().isLayerActive());

		tapTab(guild, 1);
		ScrollList guildMembers = (ScrollList) guild.tabView.getItem(1).findChild("lb_g_m_list");
		// The reply draws the rows, then the count.
		await("Max among the members", () -> row(guildMembers, "lab_name", "Max") != null
				&& "2/15".equals(text(guild.tabView.getItem(1), "lab_page")));
		assertEquals("Member", text(row(guildMembers, "lab_name", "Max"), "lab_prof"));

		// Made an elder, then the leader: the Info tab names him.
		menu(row(guildMembers, "lab_name", "Max"), "Promote");
		await("Max an elder", () -> "Elder".equals(text(row(guildMembers, "lab_name", "Max"), "lab_prof")));
		menu(row(guildMembers, "lab_name", "Max"), "Make leader");
		await("Max leading", () -> "Max".equals(text(guild.tabView.getItem(0), "lab_g_master_name")));

		// Max, on another device, expels her (as his menu's Expel sends it) while her window is open: it closes.
		com.a.model.Packet expel = (com.a.model.Packet) row(guildMembers, "lab_name", "Una").getTag();
		expel.setType((byte) -1);
		expel.getPayload().clearPresence();
		expel.getPayload().addPresence(1);
		expel.enableTypeAndPayload();
		try (Socket max = enterElsewhere("max")) {
			String printed = errorsDuring(() -> {
				send(max, (short) 0xa008, expel);
				await("her guild window closed", () -> !guild.isAttached());
				// Taken in again, after the expel and after leaving by herself, she is among the members once.
				tap(rejoin(max).tabView.getItem(0).findChild("btn_leave"));
				await("her guild window closed again", () -> !guild.isAttached() && !ScreenStack.getInstance().isLayerActive());
				rejoin(max);
			});
			assertFalse(printed, printed.contains("Exception"));
		}
	}

	/** She applies to Hawks again, Max takes her in from his link, and her Members tab lists her once. */
	private GuildManageWindow rejoin(Socket max) throws Exception {
		openGuild();
		tap(row(guildList("Hawks"), "lab_g_name", "Hawks").findChild("btn_g_apply"));
		ExtendedSparseRecord una = new ExtendedSparseRecord();
		una.setVersion(InventoryManager.INSTANCE.character.getId());
		una.addPresence(1);
		// Her application goes by the game's link: asked again until it is in.
		for (int tries = 0; send(max, (short) 0xa00f, una).getOpcode() != (short) 0xa00e; tries++) {
			assertTrue("Max took her in", tries < 100);
			Thread.sleep(100);
		}
		await("her guild id", () -> InventoryManager.INSTANCE.character.getGuildId() > 0);
		tap(GuildListWindow.getInstance().findChild("btn_close"));
		openGuild();
		GuildManageWindow guild = manageWindow();
		tapTab(guild, 1);
		ScrollList members = (ScrollList) guild.tabView.getItem(1).findChild("lb_g_m_list");
		await("Una and Max", () -> row(members, "lab_name", "Max") != null && "2/15".equals(text(guild.tabView.getItem(1), "lab_page")));
		int rows = 0;
		for (int i = 0; members.getItem(i) != null; i++) {
			rows += "Una".equals(text(members.getItem(i), "lab_name")) ? 1 : 0;
		}
		assertEquals(1, rows);
		tapTab(guild, 0);
		return guild;
	}

	@Test
	public void aMemberOpensABanquetTableAndTalksAtIt() throws InterruptedException {
		MainHud hud = enterAsNewPlayer("Ivy");
		openGuild();
		guildList("Dawn");
		found("Hawks");
		PagedGrid activities = (PagedGrid) manageWindow().tabView.getItem(0).findChild("page_guild_activity");
		tap(activities.getItem(0));
		await("the banquet's tables", () -> PanelCache.instance.getPanel((byte) 14) instanceof DinnerTablesPanel tables
				&& tables.isAttached());
		DinnerTablesPanel tables = (DinnerTablesPanel) PanelCache.instance.getPanel((byte) 14);
		await("a free plain table", () -> " plain feast<Empty seat>".equals(text(tables, "lab_4")));
		tap(tables.findChild("item_table_4"));
		DinnerPanel table = DinnerPanel.getInstance();
		tap(DinnerLabDialog.getInstance().findChild("btn_table"));
		await("her table", () -> table.isAttached() && "Guests 1/3".equals(text(table, "lab_person_count")));
		// A plain table's opening cost taken from what founding the guild left, its first course paid.
		await("the table paid", () -> "4100".equals(text(hud, "gameMoney")));
		tap(table.findChild("ipt"));
		type("Cheers");
		tap(table.findChild("btn_send"));
		VerticalPanel chat = (VerticalPanel) ((ItemListView) table.findChild("tab_result")).getItem(0).findChild("scroll");
		await("her line, as the table's people get it", () -> chat.getChildCount() == 1);
	}

	@Test
	public void aGuildNameAlreadyTakenIsRefusedAndNothingIsPaid() throws InterruptedException {
		MainHud hud = enterAsNewPlayer("Ned");
		openGuild();
		guildList("Dawn");
		found("Dawn");
		await("the server's refusal", MessageBox.getInstance()::isAttached);
		assertNull(PanelCache.instance.getPanel((byte) 6));
		assertEquals("10000", text(hud, "gameMoney"));
	}
}
