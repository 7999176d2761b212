/*
 * Runs one UI or network action chosen by the code fixed at construction whenever onAction fires.
 * Most codes open a window or panel through its singleton, and others send a data request. After
 * the switch, any pending status stored under the same code is cleared and the event, if given, is
 * finished, so these steps happen for unknown codes too.
 */
package app.task;

import app.game.ArenaRecordManager;
import app.game.GameStateSync;
import app.game.GroupState;
import app.game.GuildManager;
import app.game.InventoryManager;
import app.game.PanelCache;
import app.game.PartnerController;
import app.game.StatusManager;
import app.game.TabData;
import app.game.TeamData;
import app.hud.BuyStaminaDialog;
import app.hud.ExchangeScreen;
import app.ui.action.FriendWindow;
import app.ui.action.GrudgePanel;
import app.arts.ui.ArtsItemStore;
import app.dinner.ui.DinnerManager;
import app.formation.ui.FormationManager;
import app.helper.ui.HelperPanel;
import app.meridian.ui.MeridianListScreen;
import app.mount.ui.MountGridScreen;
import app.ui.partnerlist.PartnerListWindow;
import app.ui.purchase.BuyMoneyDialog;
import app.reward.RewardPage;
import app.ui.screen.SelectionScreen;
import app.ui.screen.SettingsScreen;
import app.toast.ToastDispatcher;
import app.train.PairTrainWindow;
import app.train.TrainListScreen;
import app.train.TrainPanel;
import app.train.TrainWnd;

import app.bus.ScreenStack;
import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;

import com.tx.wxii_project.R;

import mapp.access.GameLoop;

public final class ActionTask implements ActionListener {

	private short	actionCode;

	public ActionTask(short code) {
		this.actionCode = code;
	}

	/**
	 * Codes not listed reach default and only get the status and event handling after the switch.
	 */
	@Override
	public final void onAction(Object sender, Event event) {
		switch (actionCode) {
		case 1:
			GameStateSync.instance.sendPetRequest();
			break;
		// Codes 10, 11 and 12 all open panel 5.
		case 10:
		case 11:
		case 12:
			PanelCache.instance.openPanel((byte) 5, true);
			break;
		case 14:
			PanelCache.instance.openPanel((byte) 7, true);
			break;
		case 6:
			PanelCache.instance.openPanel((byte) 8, true);
			break;
		// Codes 4, 7, 9 and 20 all open panel 0.
		case 4:
			PanelCache.instance.openPanel((byte) 0, true);
			break;
		case 7:
		case 9:
		case 20:
			PanelCache.instance.openPanel((byte) 0, true);
			break;

		case 15: {
			// Auto refresh is turned on and setItemHandler gets the window's own handler before
			// open, so both apply before the window shows.
			FriendWindow.getInstance().setAutoRefresh(true);
			FriendWindow.getInstance().setItemHandler(FriendWindow.getInstance().itemHandler);
			FriendWindow.getInstance().open();
		}
			break;
		// The panel is opened first and its tab then set: 72 selects tab 0, 71 selects tab 1, and
		// 73 leaves whatever tab the panel shows.
		case 72: {
			GrudgePanel.getInstance().open();
			GrudgePanel.getInstance().tabList.onTabChanged(0);
		}
			break;
		case 71: {
			GrudgePanel.getInstance().open();
			GrudgePanel.getInstance().tabList.onTabChanged(1);
		}
			break;
		case 73: {
			GrudgePanel.getInstance().open();
		}
			break;
		case 32:
			BuyStaminaDialog.getInstance().open();
			break;
		case 3:
			BuyMoneyDialog.getInstance().open();
			break;
		case 13: {
			PartnerListWindow.getInstance().open();
		}
			break;
		case 25:
			PanelCache.instance.openPanel((byte) 1, true);
			break;
		case 54: {
			TrainPanel.getInstance().open();
		}
			break;
		case 55:
			PairTrainWindow.getInstance().open();
			break;
		case 56: {

			TrainWnd.getInstance().open();
		}
			break;
		case 57: {
			TrainListScreen.getInstance().open();
		}

			break;

		case 28:
			ArenaRecordManager.instance.notifyRecordChanged();
			break;

		case 22:
			FormationManager.instance.requestList();
			break;

		case 16:
			GuildManager.INSTANCE.refreshGuild();
			break;

		case 37:
			GroupState.requestData();
			break;

		case 49:
			TeamData.requestSync();
			break;

		// The manager instance is fetched before the request goes out. The screen stack's range is
		// set to the request's code and the next one, then a request with that code is sent.
		case 58:
			// 宴会
			DinnerManager.getInstance();
			ScreenStack.getInstance().getLayer().setRange((short) -17664, (short) -17663);
			Packet packet = Packet.newRequest((short) -17664);
			GameLoop.getInstance().sendRequest(packet);
			break;

		case 18:
		case 19:
			ArtsItemStore.instance.requestLoad();
			break;

		// The selection is reset to (0, 0) before the configuration is requested.
		case 52:
			PartnerController.instance.setSelection(0, 0);
			PartnerController.requestConfig();
			break;
		case 34:
			TabData.instance.request(false);
			break;
		case 31:
			// With no resources, a toast with the guide_title5 string is shown instead of the
			// selection screen.
			if (InventoryManager.INSTANCE.getResourceTotal() == 0) {
				String desc = GameLoop.getInstance().getActivity().getResources().getString(R.string.guide_title5);
				ToastDispatcher.show(desc, null);
			} else {
				SelectionScreen.getInstance().open();
			}
			break;

		// 系统设置
		case 44:
			SettingsScreen.INSTANCE.open();
			break;
		case 67:
			ExchangeScreen.getInstance().open();
			break;

		case 27:
			MeridianListScreen.getInstance().open();
			break;

			//玩家坐骑信息进入
		case 74:
			MountGridScreen.getInstance().open();
			break;
		case 75:
			HelperPanel.getInstance().open();
			break;
		case 76:
			RewardPage.getInstance().open();
			break;
		default:
			break;
		}
		// Clears only the status matching this code, and only if one exists.
		if (StatusManager.instance.hasStatus(actionCode)) {
			StatusManager.instance.removeStatus(actionCode);
		}
		// event may be null when the action is triggered without one; finish runs only otherwise.
		if (event != null) {
			event.finish();
		}
	}

}
