// Stand-in for the account SDK's result relay (outside code, not rebuilt): hands the messages that
// OrderBuilder.buildMessage makes to the game's IDKSDKCallBack.
package com.bridetra.platform;

public class DKProCallbackListener {
    /** The game's callback: handed on by PlatformSdk.openActivity, or set by the game itself. */
    public static IDKSDKCallBack callback;

    public static void onLoginProcess(String message) {
        if (callback != null) {
            callback.onResponse(message);
        }
    }

    public static void onDKSupportForAPILoginProcess(String message) {
        onLoginProcess(message);
    }
}
