// Stand-in for the account SDK's message and request body builder (outside code, not rebuilt):
// JSON objects whose keys are the arguments' names.
package com.bridetra.platform.protocol;

import android.provider.Settings;

import com.bridetra.platform.BridetraSdk;
import com.bridetra.platform.api.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderBuilder {
    private static final OrderBuilder INSTANCE = new OrderBuilder();

    public static OrderBuilder getInstance() {
        return INSTANCE;
    }

    /** The message that the game's callback receives. */
    public String buildMessage(int code, String userId, String userName, String token) {
        return json("code", code, "userId", userId, "userName", userName, "token", token);
    }

    public String getDeviceId() {
        return Settings.Secure.getString(BridetraSdk.getInstance().getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public String buildRequestData() {
        return json("appId", BridetraSdk.getInstance().getAppId(),
                "userName", SessionManager.getInstance().getUserName());
    }

    public String buildGameCardOrder(String appId, String payType, String kubiBalance, String cardType,
            String cardPrice, String cardNumber, String cardPassword, String channel) {
        return json("appId", appId, "payType", payType, "kubiBalance", kubiBalance, "cardType", cardType,
                "cardPrice", cardPrice, "cardNumber", cardNumber, "cardPassword", cardPassword,
                "channel", channel);
    }

    private static String json(Object... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                object.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object.toString();
    }
}
