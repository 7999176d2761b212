/*
 * A full-game test of the recharge path. A new player taps the HUD's recharge button, waits for
 * panel 12 and taps its pay button, then picks the second amount on the recharge page and submits.
 * The activity's next started intent must carry function code 6001. A DKContainerActivity built
 * from that intent must show the chosen amount as the first text made of digits followed by 元.
 */
package recharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import app.game.PanelCache;
import app.hud.MainHud;
import app.ui.PagedGrid;
import com.bridetra.platform.ui.DKContainerActivity;
import com.selmelio.cy.dk.GameTest;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The recharge amount, from the recharge dialog's quick recharge: the order made from the
 * chosen amount opens the SDK's pay center with that amount.
 */
public class RechargeActivityTest extends GameTest {
	@Test
	public void theChosenAmountReachesThePayCenter() throws InterruptedException {
		RechargeActivity page = RechargeActivity.relayout();
		MainHud hud = enterAsNewPlayer("Hal");
		tap(hud.findChild("btn_recharge"));
		// Panel 12 may be absent until the dialog is built, so it is checked for null before
		// isAttached.
		await("the dialog", () -> PanelCache.instance.getPanel((byte) 12) != null && PanelCache.instance.getPanel((byte) 12).isAttached());
		tap(PanelCache.instance.getPanel((byte) 12).findChild("btn_pay"));
		await("the amounts", page::isAttached);

		tap(((PagedGrid) page.findChild("page_view")).getItem(1)); // 50 yuan
		tap(page.findChild("btn_submit"));
		await("the pay center", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(6001, intent.getIntExtra("function_code", 0));
		DKContainerActivity payCenter = Robolectric.buildActivity(DKContainerActivity.class, intent).setup().get();
		ArrayList<View> amounts = new ArrayList<>();
		payCenter.getWindow().getDecorView().findViewsWithText(amounts, "元", View.FIND_VIEWS_WITH_TEXT);
		assertEquals("50元", ((TextView) amounts.stream().filter(v -> ((TextView) v).getText().toString().matches("\\d+元"))
				.findFirst().orElseThrow()).getText().toString());
	}
}
