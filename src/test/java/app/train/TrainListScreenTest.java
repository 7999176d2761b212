/*
 * Checks the training hub. On a fresh character its three rows carry entry resources with codes
 * 54, 55 and 56 and an empty state label. The test then starts a single-partner training at the
 * first place through the panel and the partner chooser, closes the panel and reopens the hub. The
 * hub must now label the first row in progress, disable the second row's entry and leave the third
 * enabled. The waits compare TrainDataHolder's static objects by identity with those read before
 * each step, so they end only when a new reply has replaced them.
 */
package app.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.hud.MainHud;
import app.ui.PagedGrid;
import app.ui.SpriteButton;
import app.ui.ScrollList;
import app.ui.partner.PartnerListPanel;
import com.app.resource.ResourceEntry;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

public class TrainListScreenTest extends GameTest {

	/**
	 * Each hub row's entry button carries its training's resource entry as its tag.
	 */
	private static SpriteButton enter(TrainListScreen hub, int row) {
		return (SpriteButton) hub.list.getItem(row).findChild("btn_enter");
	}

	@Test
	public void theHubListsTheThreeTrainingsAndWhatEachIsDoing() throws Exception {
		MainHud hud = enterAsNewPlayer("Hub");
		TrainListScreen hub = openTheHub(hud);
		for (int row = 0; row < 3; row++) {
			// Row 0 holds code 54, row 1 holds 55 and row 2 holds 56.
			assertEquals(54 + row, ((ResourceEntry) enter(hub, row).getTag()).getCode());
			assertEquals("", text(hub.list.getItem(row), "lab_state"));
		}

		// A partner trains alone at the meadow, and the panel is closed (its lists, held statically,
		// are this character's once his state has come)...
		Object state = TrainDataHolder.getTrainState(), target = TrainDataHolder.getTrainTarget();
		tap(enter(hub, 0));
		TrainPanel panel = TrainPanel.getInstance();
		ScrollList teams = (ScrollList) panel.findChild("list_partners");
		// This is an identity comparison: the wait ends only once a new state object has replaced
		// the one captured before the tap.
		await("the places", () -> panel.isShown() && TrainDataHolder.getTrainState() != state
				&& teams.getItem(0) != null && teams.getItem(0).getScreenBounds() != null);
		tap(teams.getItem(0).findChild("btn_poke"));
		PagedGrid partners = (PagedGrid) PartnerListPanel.getInstance().findChild("page_view");
		await("the partners", () -> partners.getItem(0) != null && partners.getItem(0).getScreenBounds() != null);
		tap(partners.getItem(0));
		tap(panel.findChild("btn_normal"));
		// A new target whose count is 1 marks the reply that started the training.
		await("the training under way", () -> TrainDataHolder.getTrainTarget() != target
				&& TrainDataHolder.getTrainTarget().getCount() == 1);
		tap(panel.findChild("btn_close"));

		// ...the hub (its icon back with the hub) shows it under way, and the pair shut meanwhile.
		TrainListScreen again = openTheHub(hud);
		await("the training under way in the hub", () -> text(again.list.getItem(0), "lab_state").startsWith("In progress"));
		assertFalse(enter(again, 1).isEnabled());
		assertTrue(enter(again, 2).isEnabled());
	}
}
