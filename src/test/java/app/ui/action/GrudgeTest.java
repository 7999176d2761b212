package app.ui.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.battle.flow.ResultPanel;
import app.game.ListStore;
import app.hud.MainHud;
import com.a.codec.Attributes;
import com.selmelio.cy.dk.GameTest;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** The interactions from the HUD's Raid, on the grudge and the request a new character starts with. */
public class GrudgeTest extends GameTest {
	private GrudgePanel openInteractions(int tab) throws InterruptedException {
		tap(MainHud.getInstance().findChild("btn_hurt"));
		GrudgePanel panel = GrudgePanel.getInstance();
		await("the interactions", panel::isAttached);
		if (panel.tabList.getSelectedIndex() != tab) {
			drag(tab == 0 ? 167 : 327, 50, tab == 0 ? 167 : 327, 50);
			await("the tab", () -> panel.tabList.getSelectedIndex() == tab);
		}
		return panel;
	}

	/** The tab's entries as read now: the network's thread may be clearing and refilling them (an entry it is clearing reads null). */
	private static List<String> texts(int tab) {
		return Arrays.stream(ListStore.instance.getList(tab).toArray()).map(entry -> entry == null ? null : ((Attributes) entry).getDescription()).toList();
	}

	@Test
	public void aRejectedRequestIsGoneOnTheNextRead() throws InterruptedException {
		enterAsNewPlayer("Eve");
		GrudgePanel panel = openInteractions(1);
		assertEquals(List.of("Sela asks to be your friend"), texts(1));

		tap(panel.grudgeList.getItem(0).findChild("btn_2"));
		await("the lists again, without the request", () -> texts(1).isEmpty() && texts(0).equals(List.of("Sela attacked you on the road")));
		tap(panel.findChild("btn_close"));
		await("the panel closed", () -> !panel.isAttached());

		openInteractions(1);
		assertEquals(0, panel.grudgeList.getItems().size());
		assertEquals(List.of("Sela attacked you on the road"), texts(0));
	}

	@Test
	public void aLostRevengeKeepsTheGrudge() throws InterruptedException {
		enterAsNewPlayer("Fay");
		GrudgePanel panel = openInteractions(0);
		tap(panel.grudgeList.getItem(0).findChild("btn_3"));
		ResultPanel result = ResultPanel.getInstance();
		await("the battle's result", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
			return result.isAttached();
		});
		tap(result.findChild("btn"));
		await("the world again", () -> MainHud.getInstance().isAttached() && !result.isAttached());

		// Sela's side is the stronger: the battle is lost, pays nothing, and the grudge stays.
		assertEquals("10000", text(MainHud.getInstance(), "gameMoney"));
		openInteractions(0);
		assertEquals(List.of("Sela attacked you on the road"), texts(0));
	}
}
