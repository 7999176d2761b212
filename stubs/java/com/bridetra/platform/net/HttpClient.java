// Stand-in for the account SDK's HTTP client (outside code; the SDK's services are not rebuilt).
// It sends nothing: each request is answered at once, in this process, by the tag that picks its
// reply type. 100 client activation: no SMS gateway. 60 help centre: an empty help page.
// 32 game-card order: the billing stand-in answers every payment unpaid (error 1001, which the pay
// view shows as a failed payment). Any other tag: service error 1000.
package com.bridetra.platform.net;

import com.bridetra.platform.response.ActiveData;
import com.bridetra.platform.response.LoginResponse2;

public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();
    private int lastRequestId;

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public int post(String url, int tag, String body, HttpCallback callback) {
        int requestId;
        synchronized (this) {
            requestId = ++lastRequestId;
        }
        if (tag == 100) {
            callback.onSuccess(tag, new ActiveData(), requestId);
        } else if (tag == 60) {
            callback.onSuccess(tag, new LoginResponse2(), requestId);
        } else if (tag == 32) {
            callback.onError(tag, requestId, 1001, "unpaid");
        } else {
            callback.onError(tag, requestId, 1000, "no such service");
        }
        return requestId;
    }

    public int request(String url, int tag, String body, HttpCallback callback) {
        return post(url, tag, body, callback);
    }

    public int sendRequest(String url, int tag, String body, HttpCallback callback) {
        return post(url, tag, body, callback);
    }

    /** Every request is answered at once, so nothing is pending. */
    public void cancelAll() {
    }
}
