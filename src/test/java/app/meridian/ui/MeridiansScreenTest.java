package app.meridian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import app.game.PanelCache;
import app.game.ui.handlers.ItemInfoPopup;
import app.hud.MainHud;
import app.hud.MessageBox;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.SpriteButton;
import app.ui.view.TreeNode;
import app.ui.view.Widget;
import com.app.model2.UnitRecord;
import com.app.protocol.EntryItem;
import com.selmelio.cy.dk.GameTest;
import java.util.Arrays;
import org.junit.Test;

public class MeridiansScreenTest extends GameTest {
	private static MeridiansScreen screen() {
		return (MeridiansScreen) PanelCache.instance.getPanel((byte) 18);
	}

	/** The point of that kind as the screen holds it. */
	private static UnitRecord point(int kind) {
		MeridiansScreen screen = screen();
		if (screen == null || screen.rec == null) {
			return null;
		}
		for (UnitRecord unit : screen.rec.getUnits()) {
			if (unit.getKind() == kind) {
				return unit;
			}
		}
		return null;
	}

	/** The listed row of a point. */
	private static CheckBox row(int kind) {
		CheckBox row = screen().leftList.getCellFor(point(kind));
		return row != null ? row : screen().rightList.getCellFor(point(kind));
	}

	/** The first meridian, from the HUD's Events button. */
	private void openTheFirstMeridian() throws Exception {
		MainHud hud = enterAsNewPlayer("Mer");
		tap(hud.findChild("btn_activity"));
		MeridianListScreen list = MeridianListScreen.getInstance();
		await("the meridians", () -> list.isShown() && list.items.size() == 3 && list.pageView.getItem(0) != null);
		tap(list.pageView.getItem(0));
		await("the first meridian", () -> screen() != null && screen().isShown() && point(102) != null && row(102) != null);
	}

	/**
	 * A finger held on the bag cell until its stone goes to the next free combine slot (the press
	 * shows the stone's popup), then a tap beside the bag that closes the popup.
	 */
	private void hold(int cell) throws InterruptedException {
		Background slot = new Background[] {screen().choice1, screen().choice2, screen().choice3}[cell];
		hold(screen().bagGrid.getItem(cell), "the stone in its combine slot", () -> slot.getTag() != null);
		tap(screen().findChild("item_meridians"));
	}

	/** The popup's button tagged with a point and a stone: the one that sets the stone. */
	private static SpriteButton setButton(TreeNode node) {
		if (node instanceof SpriteButton && ((SpriteButton) node).getTag() instanceof UnitRecord) {
			return (SpriteButton) node;
		}
		for (TreeNode child : node.getChildren() == null ? new TreeNode[0] : node.getChildren()) {
			SpriteButton button = setButton(child);
			if (button != null) {
				return button;
			}
		}
		return null;
	}

	private static int stones() {
		// As read now: the network's thread refills the list in place.
		return (int) Arrays.stream(screen().showItems.toArray()).filter(entry -> entry != null && ((EntryItem) entry).getMeta() != null).count();
	}

	@Test
	public void aPointOpensThreeStonesCombineAndTheStoneIsSetInThePoint() throws Exception {
		openTheFirstMeridian();
		assertFalse(point(102).isLocked());
		tap(row(102));
		await("the second point open", () -> point(102).isLocked());

		// The point just opened is the chosen one: a tap lets it go, the next chooses it again and
		// shows the stone bag, where a stone bought for coins joins the others.
		tap(row(102));
		tap(row(102));
		await("the bag", () -> screen().lvMeridians.getSelectedIndex() == 1 && stones() == 5);
		tap(screen().lvMeridians.getItem(1).findChild("btn_coin"));
		await("the stone bought", () -> stones() == 6);

		// Three stones of the first colour into the combine slots, combined into one of the next.
		hold(0);
		hold(1);
		hold(2);
		assertNotNull(screen().choice3.getTag());
		tap(screen().lvMeridians.getItem(1).findChild("btn_buy_best"));
		await("the stones combined", () -> stones() == 4
				&& "Stone 16".equals(((EntryItem) screen().bagGrid.getItems().get(0)).getMeta().getTitle()));
		EntryItem combined = (EntryItem) screen().bagGrid.getItems().get(0);
		assertEquals(2, combined.getMeta().getMode());
		assertEquals("Stone 16", combined.getMeta().getTitle());

		// The new stone is of the chosen point's colour: set in the point.
		tap(screen().bagGrid.getItem(0));
		await("the stone's popup", () -> setButton(ItemInfoPopup.getInstance()) != null);
		tap(setButton(ItemInfoPopup.getInstance()));
		await("the stone set", () -> point(102).getBundle() != null && stones() == 3);

		// A second read: the meridian opened again holds it.
		tap(screen().findChild("btn_back"));
		MeridianListScreen list = MeridianListScreen.getInstance();
		await("the meridians", () -> list.isShown());
		tap(list.pageView.getItem(0));
		await("the meridian again", () -> screen().isShown() && point(102) != null && point(102).getBundle() != null);
		assertEquals("Stone 16", point(102).getBundle().getTitle());
	}

	@Test
	public void aPointOpensOnlyAfterTheOneBeforeIt() throws Exception {
		openTheFirstMeridian();
		tap(row(103));
		await("the refusal", () -> MessageBox.getInstance().isShown());
		assertFalse(point(103).isLocked());
	}
}
