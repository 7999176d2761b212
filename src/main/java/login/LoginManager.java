package login;

import android.app.Activity;
import android.content.Intent;

import app.bus.ScreenStack;
import app.dispatch.Event;
import app.events.ActionListener;
import app.io.Packet;
import app.toast.ToastDispatcher;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.PlatformSdk;
import com.selmelio.cy.dk.MainActivity;
import com.bridetra.platform.data.SavedUser;
import com.bridetra.platform.ui.DKContainerActivity;
import com.data.records.OptionalFieldsRecord;
import mapp.access.GameLoop;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's bridge to the account and payment SDK. The SDK signs the player in within its own
 * activity and reports the result to the game's callback; the game then logs in to its server with
 * that account (request 4096, answered by the server list 4099). Payments are the SDK's: the game
 * only opens its pay center.
 */
public final class LoginManager {
	/** The SDK activity's function codes: its sign-in and its pay center. */
	private static final int LOGIN = 1001, PAY_CENTER = 6001;

	/** The recharge amount in yuan, chosen on the recharge page. */
	public static int channelId;

	/** The signed-in player's id in the SDK, sent with each recharge order. */
	public static String cpId;

	private static String account;
	private static String token;

	/** Shows a text from the server to the player. */
	public static final ActionListener sessionCallback = new ActionListener() {
		@Override
		public void onAction(Object source, Event event) {
			ToastDispatcher.show((String) source, null);
		}
	};

	/** Confirmed exit: the SDK keeps nothing to end, so this stops the game. */
	public static final ActionListener exitCallback = new ActionListener() {
		@Override
		public void onAction(Object source, Event event) {
			GameLoop.getInstance().stop();
		}
	};

	/**
	 * The SDK's result messages: 1021 is a sign-in, whose account the SDK's user store holds; 1106
	 * asks for the user center.
	 */
	private static final IDKSDKCallBack sdkCallback = new IDKSDKCallBack() {
		@Override
		public void onResponse(String message) {
			try {
				int code = new JSONObject(message).getInt("code");
				if (code == 1106) {
					MainActivity.uiHandler.sendEmptyMessage(2); // the SDK's "user center", opened on the UI thread
				}
				if (code != 1021) {
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			SavedUser user = PlatformSdk.getInstance().getUserStore().getCurrentUser();
			account = user.getUserName();
			token = user.getToken();
			cpId = user.getUserId();
		}
	};

	private LoginManager() {
	}

	/** Opens the SDK's sign-in. */
	public static void initSdk() {
		open(LOGIN);
	}

	/**
	 * Logs in to the game server with the account the SDK signed in; without one, the SDK's sign-in
	 * is opened first.
	 */
	public static void sendLoginMessage() {
		if (account == null) {
			initSdk();
			return;
		}
		OptionalFieldsRecord body = new OptionalFieldsRecord();
		body.setTitle(account);
		body.setSubtitle(token);
		body.setRankDefault();
		body.addFlags(0x13);
		Packet packet = Packet.newRequest((short) 4096);
		packet.setPayload(body);
		ScreenStack.getInstance().getLayer().addRegion((short) 4096, (short) 4099);
		GameLoop.getInstance().sendRequest(packet);
	}

	public static void openUserCenter() {
		PlatformSdk.getInstance().getLoginController().openDeskTools(GameLoop.getInstance().getActivity(), sdkCallback);
	}

	public static void openPayCenter() {
		open(PAY_CENTER);
	}

	/**
	 * Pays the game's order in the SDK's pay center, which answers whether it was paid; the game
	 * itself credits nothing.
	 */
	public static void startPay(int amount, String productName, String orderInfo) {
		open(PAY_CENTER, amount);
	}

	private static void open(int functionCode) {
		open(functionCode, 0);
	}

	/** amount: the yuan the pay center is to charge, 0 to let the player choose. */
	private static void open(int functionCode, int amount) {
		Activity activity = GameLoop.getInstance().getActivity();
		Intent intent = new Intent(activity, DKContainerActivity.class);
		intent.putExtra("function_code", functionCode);
		intent.putExtra("amount", amount);
		PlatformSdk.getInstance().openActivity(activity, intent, sdkCallback);
	}
}
