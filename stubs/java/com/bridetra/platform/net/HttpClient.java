// Stand-in for the account SDK's HTTP client (outside code; the SDK's services are not rebuilt).
// It sends nothing: each request is answered at once, in this process, by its tag. 32 game-card
// order: the billing stand-in answers every payment unpaid (error 1001, which the pay view shows as
// a failed payment). Any other tag (client activation, help centre; nothing present starts them):
// service error 1000.
package com.bridetra.platform.net;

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
        if (tag == 32) {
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
