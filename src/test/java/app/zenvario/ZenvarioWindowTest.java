package app.zenvario;

import static org.junit.Assert.assertEquals;

import app.bus.ScreenStack;
import app.game.PanelCache;
import app.ui.CheckBox;
import com.selmelio.cy.dk.GameTest;
import org.junit.Test;

/**
 * A cleared stage's zone is swept from the zone map: all the turns the energy pays,
 * finished at once, each paying its rewards and its exp (levels follow); the energy is taken,
 * and the zone map counts the sweeps.
 */
public class ZenvarioWindowTest extends GameTest {
	@Test
	public void aClearedZoneIsSweptAndEachTurnPays() throws InterruptedException {
		ZoneMapPage zones = clearedZones("Swept");
		CheckBox cleared = zones.zoneGrids[0].getItem(0);
		assertEquals("0/10  Energy a turn: 5", text(cleared, "lab_name_2"));
		ZenvarioWindow sweep = sweep(cleared);
		assertEquals("Costs 5 energy", text(sweep, "energy_cost"));
		// All turns: the 100 energy pays 20, the day allows 10.
		sweepAndFinish(sweep, 10);
		assertEquals(50, app.game.InventoryManager.INSTANCE.findSlotByType((byte) 11).getValue());
		// The clear's 81 exp and the sweeps' 200: level 2, and 181 of the 200 the next needs.
		assertEquals(2, app.game.InventoryManager.INSTANCE.character.getWidth());
		assertEquals(181, app.game.InventoryManager.INSTANCE.character.getCount());
		// The zone map under the window counts the day's sweeps.
		tap(sweep.findChild("btn_close"));
		await("the sweeps counted", () -> zones.isAttached() && "10/10  Energy a turn: 5".equals(text(zones.zoneGrids[0].getItem(0), "lab_name_2")));
	}

	@Test
	public void noTurnsTypedSweepsTheOneTurnShown() throws InterruptedException {
		ZenvarioWindow sweep = sweep(clearedZones("Typed").zoneGrids[0].getItem(0));
		tap(sweep.findChild("ipt"));
		type("3");
		assertEquals("Costs 15 energy", text(sweep, "energy_cost"));
		// No turns typed: the field and the cost fall back to one turn, and so does the sweep.
		tap(sweep.findChild("ipt"));
		type("0");
		assertEquals("Costs 5 energy", text(sweep, "energy_cost"));
		sweepAndFinish(sweep, 1);
	}

	/**
	 * Starts the sweep, which must show the given turns left, and finishes it at once: the turns'
	 * rows come first, then the end (0xc204) that makes the window ready.
	 */
	private void sweepAndFinish(ZenvarioWindow sweep, int turns) throws InterruptedException {
		tap(sweep.findChild("start"));
		await("the sweep under way", () -> ("Turns done: 0, left: " + turns).equals(text(sweep, "zenvario_time_2")));
		tap(sweep.findChild("finish_quick"));
		await("the turns' results", () -> sweep.itemListView.getChildCount() == turns
				&& ZenvarioWindow.zenvarioState == ZenvarioWindow.STATE_READY);
	}

	/** A new player clears the first stage and walks from it to the zone map. */
	private ZoneMapPage clearedZones(String player) throws InterruptedException {
		enterAsNewPlayer(player);
		enterStage(0);
		clearTheFirstStage();

		enterStage(0);
		walkTo(100, 340, "the zone map", () -> PanelCache.instance.getPanel((byte) 11) instanceof ZoneMapPage
				&& ((ZoneMapPage) PanelCache.instance.getPanel((byte) 11)).isAttached());
		ZoneMapPage zones = (ZoneMapPage) PanelCache.instance.getPanel((byte) 11);
		await("the zones", () -> zones.zoneGrids[0].getItem(0) != null && !ScreenStack.getInstance().isLayerActive());
		return zones;
	}

	/** Opens the sweep from a zone's cell. */
	private ZenvarioWindow sweep(CheckBox zone) throws InterruptedException {
		tap(zone);
		tap(zone.findChild("btn_zenvario_1"));
		ZenvarioWindow sweep = ZenvarioWindow.getInstance();
		await("the sweep", () -> sweep.isAttached() && !ScreenStack.getInstance().isLayerActive());
		return sweep;
	}
}
