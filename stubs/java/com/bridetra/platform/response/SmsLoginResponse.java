// Stand-in for the account SDK's SMS login reply (outside code, not rebuilt); the sign-in stand-in
// never receives an SMS, so none is made.
package com.bridetra.platform.response;

public class SmsLoginResponse extends LoginResponse {
    public SmsLoginResponse(String userId, String username, String sessionId) {
        super(userId, username, sessionId);
    }

    public String getUserName() {
        return getUsername();
    }

    public String getNickname() {
        return getUsername();
    }
}
