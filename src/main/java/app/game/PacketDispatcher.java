/*
 * Routes a command array to a UI action chosen by its first element, passing the whole array on to
 * handlers that read further parameters. Codes with no case are ignored.
 */
package app.game;

import app.hud.BuyStaminaDialog;
import app.hud.MainHud;
import app.ui.action.GrudgePanel;
import app.arena2.ArenaWindow;
import app.arts.ui.ComposeWindow;
import app.zenvario.ZoneMapPage;
import com.a.records.Header;

public final class PacketDispatcher {
	public static final PacketDispatcher instance = new PacketDispatcher();

	/**
	 * data must hold at least one element.
	 */
	public static void dispatch(short[] data) {
		switch (data[0]) {
		case 18: {
			// Panel 4 is created and shown before the array is passed on.
			PanelCache.instance.openPanel((byte) 4, true);
			PanelCache.instance.getPanel((byte) 4);
			ComposeWindow.onStateChanged(data);
		}
			break;
		case 33:
			BuyStaminaDialog.getInstance().open();
			break;
		case 32:
			BuyStaminaDialog.getInstance().open();
			break;
		case 28: {
			PanelCache.instance.openPanel((byte) 9, true);
			ArenaWindow arenaPanel = (ArenaWindow) PanelCache.instance
					.getPanel((byte) 9);
			if (arenaPanel != null) {
				arenaPanel.setEffectPlaying(data);
			}
		}
			break;
		// Needs player data, and nothing opens without it. The zone page is created but not shown
		// here, since openPanel gets false, and it receives the parameters before openZone.
		case 21: {
			Header playerData = MainHud.getInstance().getPlayerData();
			if (playerData != null) {
				PanelCache.instance.openPanel((byte) 11, false);
				ZoneMapPage zoneMapPage = (ZoneMapPage) PanelCache.instance
						.getPanel((byte) 11);
				zoneMapPage.setPlanParams(data);
				zoneMapPage.openZone(playerData.getId());
			}
		}
			break;
		case 73:
			GrudgePanel.getInstance().open();
			break;
		case 37:
			GroupState.instance.handleCommand(data);
			break;
		}
	}
}
