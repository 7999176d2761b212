package app.zenvario;

import static org.junit.Assert.assertEquals;

import app.bus.ScreenStack;
import app.game.PanelCache;
import app.hud.HomeScreen;
import app.ui.CheckBox;
import com.app.protocol.Metadata;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/** Job 17: the portal on a stage's map opens the zone map, whose chosen zone is entered. */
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
		assertEquals("0/10  Stars: 5", text(second, "lab_name_2"));
		// The chosen zone's reward item, whose card reads its description.
		await("the zone's item", () -> zones.pageItemsGrid.getItem(0).getTag() != null);
		assertEquals("Use: 50 experience.", ((Metadata) zones.pageItemsGrid.getItem(0).getTag()).getDescription());
		CheckBox first = zones.zoneGrids[0].getItem(0);
		tap(first);
		tap(first.findChild("btn_enter_1"));
		await("the zone's map", () -> !zones.isAttached() && HomeScreen.getInstance().isAttached()
				&& !ScreenStack.getInstance().isLayerActive());
	}
}
