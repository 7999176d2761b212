// Stand-in for the account SDK's cached account (outside code, not rebuilt); AccountCache holds
// none.
package com.bridetra.platform.user;

public class SavedAccount {
    private String appId;
    private String userId;
    private String nonce;
    private String time;
    private String sign;
    private String type;

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNonce() {
        return nonce;
    }

    public String getTime() {
        return time;
    }

    public String getSign() {
        return sign;
    }

    public String getType() {
        return type;
    }
}
