// Stand-in for the account SDK's HTTP callback (outside code, not rebuilt).
package com.bridetra.platform.net;

import com.bridetra.platform.response.ResponseData;

public interface HttpCallback {
    /** A login event carried by a reply; the stand-in services raise none. */
    class LoginEventInfo {
    }

    void onSuccess(int requestTag, ResponseData response, int requestId);

    void onProgress(long current, long total, int requestId);

    void onError(int requestTag, int requestId, int errorCode, String message);

    void onEvent(LoginEventInfo event, int requestId);
}
