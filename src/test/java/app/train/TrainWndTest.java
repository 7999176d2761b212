package app.train;

import static org.junit.Assert.assertEquals;

import app.game.PartnerRegistry;
import app.ui.CheckBox;
import app.ui.PagedGrid;
import app.ui.partner.PartnerListPanel;
import com.app.part.SceneObject;
import com.selmelio.cy.dk.GameTest;
import java.util.Comparator;
import org.junit.Test;

public class TrainWndTest extends GameTest {
	/** The partner list's cell of the partner with the highest (or, reversed, lowest) level. */
	private static CheckBox partner(Comparator<SceneObject> order) {
		PagedGrid cells = (PagedGrid) PartnerListPanel.getInstance().findChild("page_view");
		CheckBox best = null;
		for (int k = 0; cells.getItem(k) != null && cells.getItem(k).getTag() != null; k++) {
			if (best == null || order.compare((SceneObject) cells.getItem(k).getTag(), (SceneObject) best.getTag()) > 0) {
				best = cells.getItem(k);
			}
		}
		return best;
	}

	/** The partner's whole experience as the client holds it (100 x level a level passed). */
	private static int total(int id) {
		for (Object each : PartnerRegistry.instance.getAllPartners()) {
			SceneObject partner = (SceneObject) each;
			if (partner.getId() == id) {
				return 50 * partner.getAmount() * (partner.getAmount() - 1) + partner.getParentId();
			}
		}
		return -1;
	}

	/** Taps a place of the window, then the chosen partner in the list that opens. */
	private int choose(TrainWnd window, String place, Comparator<SceneObject> order) throws InterruptedException {
		tap(window.findChild(place));
		PartnerListPanel list = PartnerListPanel.getInstance();
		await("the partners", () -> list.isShown() && partner(order) != null && partner(order).getScreenBounds() != null);
		CheckBox cell = partner(order);
		int id = ((SceneObject) cell.getTag()).getId();
		tap(cell);
		return id;
	}

	@Test
	public void thePartnerOfTheHigherLevelPassesItsExperienceRoundByRound() throws Exception {
		TrainListScreen hub = openTheHub(enterAsNewPlayer("Pass"));
		tap(hub.list.getItem(2).findChild("btn_enter"));
		TrainWnd window = TrainWnd.getInstance();
		await("the transfer's window", () -> window.isShown() && window.list.getItem(0) != null);

		Comparator<SceneObject> byLevel = Comparator.comparingInt(SceneObject::getAmount);
		int giver = choose(window, "grid_send", byLevel);
		int receiver = choose(window, "grid_rev", byLevel.reversed());
		int given = total(giver), received = total(receiver);
		tap(window.list.getItem(0));
		tap(window.findChild("btn_begin"));
		await("the transfer under way", () -> TrainWnd.getState() == 1);

		// A round (3 s) or more passes, then Stop: 40 exp a round done moved.
		Thread.sleep(3200);
		tap(window.findChild("btn_begin"));
		// One reply updates both, the receiver first.
		await("the transfer over", () -> TrainWnd.getState() == 0 && total(receiver) > received
				&& given - total(giver) == total(receiver) - received);
		assertEquals(0, (total(receiver) - received) % 40);
	}
}
