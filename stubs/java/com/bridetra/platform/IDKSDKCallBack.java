// Stand-in for the account SDK's game callback (outside code, not rebuilt): the game's receiver of
// the SDK's result messages.
package com.bridetra.platform;

public interface IDKSDKCallBack {
    void onResponse(String message);
}
