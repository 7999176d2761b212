// Stand-in for the account SDK's API callback (outside code, not rebuilt).
package com.bridetra.platform.api;

public interface ApiCallback {
    void onSuccess(int apiId, Object result);

    void onFailure(int apiId, int errorCode, String message);
}
