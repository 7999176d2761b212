// Stand-in for the account SDK's token login reply (outside code, not rebuilt).
package com.bridetra.platform.response;

import java.util.ArrayList;
import java.util.List;

public class LoginResponse {
    private final String userId;
    private final String username;
    private final String sessionId;
    private final List<ConfigItem> extraInfo = new ArrayList<ConfigItem>();

    public LoginResponse(String userId, String username, String sessionId) {
        this.userId = userId;
        this.username = username;
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getSessionId() {
        return sessionId;
    }

    public List<ConfigItem> getExtraInfo() {
        return extraInfo;
    }
}
