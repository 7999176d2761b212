package app.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.view.Container;
import app.ui.view.TreeNode;
import app.ui.view.Widget;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/**
 * A gift code, from the gift icon that the server puts in the HUD's reward pane (with
 * the icon, the effect and the item notices).
 */
public class ExchangeScreenTest extends GameTest {
	/** The reward pane's icon that runs this function code (the mounts' and training tests use it too). */
	public static Widget rewardIcon(Widget widget, int code) {
		if (widget.getTag() instanceof MainHud.ItemSlot && ((MainHud.ItemSlot) widget.getTag()).reward.getMinValue() == code) {
			return widget;
		}
		for (TreeNode child : widget instanceof Container ? ((Container) widget).getChildren() : new TreeNode[0]) {
			Widget found = rewardIcon((Widget) child, code);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void redeem(String code) throws InterruptedException {
		ExchangeScreen page = ExchangeScreen.getInstance();
		await("the gift-code page", page::isAttached);
		tap(page.findChild("ipt"));
		type(code);
		tap(page.findChild("btn_submit"));
		await("the server's answer", MessageBox.getInstance()::isAttached);
	}

	@Test
	public void theGiftIconOpensTheCodePageAndACodeCreditsItsItemsAndGold() throws InterruptedException {
		MainHud hud = enterAsNewPlayer("Nia");
		Widget icon = paneIcon(hud, 67);

		EffectScreen effect = EffectScreen.getInstance();
		ItemSlideView notice = ItemSlideView.getInstance();
		MessageDialog gold = MessageDialog.getInstance();
		tapTop(icon);
		redeem("GOLDEN-CHEST-0002");
		assertTrue("the effect", effect.isAttached());
		await("the item notices", notice::isAttached);
		assertEquals("Forge Stone", text(notice, "lab_name"));
		await("the gold offered", gold::isAttached);

		tap(gold.findChild("btn_ok"));
		await("the gold taken", () -> "12000".equals(text(hud, "gameMoney")));
		assertFalse(gold.isAttached());
		// The tap took the icon off the pane; it comes back counting the two codes left.
		giftIcon(hud);
	}

	/** The gift icon back on the pane, counting the two codes left. */
	private static Widget giftIcon(MainHud hud) throws InterruptedException {
		await("the icon again", () -> rewardIcon(hud, 67) != null
				&& ((MainHud.ItemSlot) rewardIcon(hud, 67).getTag()).reward.getStep() == 2);
		return rewardIcon(hud, 67);
	}

	@Test
	public void aCodeServesACharacterOnceAndAnUnknownOneIsRefused() throws InterruptedException {
		MainHud hud = enterAsNewPlayer("Ola");
		ItemSlideView notice = ItemSlideView.getInstance();
		EffectScreen effect = EffectScreen.getInstance();
		tapTop(paneIcon(hud, 67));
		redeem("FRIENDS-PACK-0003");
		await("the item notice", () -> notice.isAttached() && MessageBox.getInstance().isAttached());
		// The message box's OK, then the notice slides away.
		tap(button(MessageBox.getInstance(), "OK"));
		await("the notice gone", () -> !notice.isAttached() && !MessageBox.getInstance().isAttached());

		// A refused code, used or unknown, brings the icon that its tap took back too.
		for (String code : new String[] {"FRIENDS-PACK-0003", "NO-SUCH-CODE-0000"}) {
			tapTop(giftIcon(hud));
			redeem(code);
			assertFalse(code, notice.isAttached() || effect.isAttached());
			tap(button(MessageBox.getInstance(), "OK"));
			await("the message closed", () -> !MessageBox.getInstance().isAttached());
		}
		giftIcon(hud);
	}
}
