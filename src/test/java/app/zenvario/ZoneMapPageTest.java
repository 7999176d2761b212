package app.zenvario;

import static org.junit.Assert.assertEquals;

import app.bus.ScreenStack;
import app.game.PanelCache;
import app.hud.HomeScreen;
import app.ui.CheckBox;
import app.ui.view.Widget;
import com.app.map2.MapInfo;
import com.app.protocol.Metadata;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/**
 * The portal on a stage's map opens the zone map, whose chosen zone is entered; cleared,
 * the zone map it held shows the zone's stars and offers its sweep.
 */
public class ZoneMapPageTest extends GameTest {
	@Test
	public void thePortalOpensTheZonesAndAChosenZoneIsEntered() throws InterruptedException {
		enterAsNewPlayer("Walker");
		enterStage(0);
		// The portal stands behind the player.
		walkTo(100, 340, "the zone map", () -> PanelCache.instance.getPanel((byte) 11) instanceof ZoneMapPage
				&& ((ZoneMapPage) PanelCache.instance.getPanel((byte) 11)).isAttached());
		ZoneMapPage zones = (ZoneMapPage) PanelCache.instance.getPanel((byte) 11);
		await("the zones", () -> zones.zoneGrids[0].getItem(1) != null);
		CheckBox second = zones.zoneGrids[0].getItem(1);
		assertEquals("Old Mine", text(second, "lab_name_1"));
		assertEquals("0/10  Energy a turn: 5", text(second, "lab_name_2"));
		// The chosen zone's reward item, whose card reads its description.
		await("the zone's item", () -> zones.pageItemsGrid.getItem(0).getTag() != null);
		assertEquals("Use: 50 experience.", ((Metadata) zones.pageItemsGrid.getItem(0).getTag()).getDescription());
		CheckBox first = zones.zoneGrids[0].getItem(0);
		tap(first);
		tap(first.findChild("btn_enter_1"));
		await("the zone's map", () -> !zones.isAttached() && HomeScreen.getInstance().isAttached()
				&& !ScreenStack.getInstance().isLayerActive());

		clearTheFirstStage();
		enterStage(0);
		// The zone map it holds (not asked again) shows the three stars and, chosen, the sweep.
		walkTo(100, 340, "the zone map again", zones::isAttached);
		CheckBox cleared = zones.zoneGrids[0].getItem(0);
		tap(cleared);
		await("the cleared zone", () -> ((Widget) cleared.findChild("item_star_2")).isVisible()
				&& ((Widget) cleared.findChild("btn_zenvario_1")).isVisible());
		assertEquals(3, ((MapInfo) cleared.getTag()).getTag());
	}
}
