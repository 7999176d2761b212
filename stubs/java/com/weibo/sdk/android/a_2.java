// Stand-in for the Weibo SDK's access token (outside code, not on a registry): b() the token, c()
// its expiry time.
package com.weibo.sdk.android;

public class a_2 {
    private String token;
    private long expiresTime;

    public String b() {
        return token;
    }

    public long c() {
        return expiresTime;
    }
}
