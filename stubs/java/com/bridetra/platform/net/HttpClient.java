// Stand-in for the account SDK's HTTP client (outside code; the SDK's services are not rebuilt).
// It sends nothing: each request is answered at once, in this process, by its tag. 32 game-card
// order: the billing stand-in answers every payment unpaid (error 1001, which the pay view shows as
// a failed payment). 60 help centre: its own questions and answers (LoginResponse2). Any other tag
// (client activation; nothing present starts it): service error 1000.
package com.bridetra.platform.net;

import com.bridetra.platform.response.LoginResponse2;

public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();
    private int lastRequestId;
    /** The help centre's questions, each followed by its answer. */
    private static final String[] HELP = {"忘记密码？", "在登录页点“找回密码”，输入账号，按提示联系客服。",
            "充值没有到账？", "本地版本不收款：每次充值都以未支付结束。", "客服电话", "4000-000-000"};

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
        } else if (tag == 60) {
            StringBuilder help = new StringBuilder();
            for (int k = 0; k < HELP.length; k += 2) {
                help.append(HELP[k]).append('\n').append(HELP[k + 1]).append('\n');
            }
            callback.onSuccess(tag, new LoginResponse2(help.toString()), requestId);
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
