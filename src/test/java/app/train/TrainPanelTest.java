package app.train;

import static org.junit.Assert.assertEquals;

import app.game.PartnerRegistry;
import app.ui.CheckBox;
import app.ui.PagedGrid;
import app.ui.ScrollList;
import app.ui.partner.PartnerListPanel;
import com.app.part.SceneObject;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

public class TrainPanelTest extends GameTest {

	/** The partner's experience as the client holds it. */
	private static int exp(int partner) {
		for (Object each : PartnerRegistry.instance.getAllPartners()) {
			if (((SceneObject) each).getId() == partner) {
				return ((SceneObject) each).getParentId();
			}
		}
		return -1;
	}

	@Test
	public void twoPartnersTrainAtTheMeadowAndGainItsExperienceWhenItStops() throws Exception {
		TrainListScreen hub = openTheHub(enterAsNewPlayer("Solo"));
		// The panel's lists, held statically, are this character's once his state has come.
		Object state = TrainDataHolder.getTrainState(), target = TrainDataHolder.getTrainTarget();
		tap(hub.list.getItem(0).findChild("btn_enter"));
		TrainPanel panel = TrainPanel.getInstance();
		ScrollList teams = (ScrollList) panel.findChild("list_partners");
		await("the training places", () -> panel.isShown() && TrainDataHolder.getTrainState() != state && teams.getItem(1) != null && TrainPanel.opList.getItem(0) != null);

		// The team of two: Choose, then two partners (the list closes on the second).
		tap(teams.getItem(1).findChild("btn_poke"));
		PartnerListPanel chooser = PartnerListPanel.getInstance();
		PagedGrid partners = (PagedGrid) chooser.findChild("page_view");
		await("the partners", () -> chooser.isShown() && partners.getItem(1) != null && partners.getItem(1).getScreenBounds() != null);
		CheckBox first = partners.getItem(0), second = partners.getItem(1);
		int a = ((SceneObject) first.getTag()).getId(), b = ((SceneObject) second.getTag()).getId();
		tap(first);
		tap(second);
		await("the team chosen", () -> TrainPanel.selectedItems.size() == 2);

		tap(panel.findChild("btn_normal"));
		await("the training under way", () -> TrainDataHolder.getTrainTarget() != target
				&& TrainDataHolder.getTrainTarget().getCount() == 1);
		assertEquals("Meadow", TrainDataHolder.getTrainTarget().getLabel());

		// Stop: the minute begun pays 10 experience to each.
		tap(panel.findChild("btn_double"));
		await("the report", () -> TrainDataHolder.getTrainTarget().getCount() == 2);
		assertEquals(10, TrainDataHolder.getTrainTarget().getSegments()[0].getOffset());
		await("the partners' experience", () -> exp(a) == 10 && exp(b) == 10);

		// The report tapped (beside the achievements just popped up), the places again.
		drag(120, 330, 120, 330);
		await("the places again", () -> TrainDataHolder.getTrainState().isActive() && TrainPanel.opList.isVisible());

	}
}
