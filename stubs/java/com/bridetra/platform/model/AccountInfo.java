// Stand-in for the account SDK's signed-in account (outside code, not rebuilt). The session id is
// the token; the menus are the extra info list.
package com.bridetra.platform.model;

import com.bridetra.platform.response.ConfigItem;

import java.util.ArrayList;
import java.util.List;

public class AccountInfo {
    private String userId;
    private String userName;
    private String token;
    private String phone;
    private String timestamp;
    private final List<ConfigItem> extraInfo = new ArrayList<ConfigItem>();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUsername() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUsername(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionId() {
        return token;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<ConfigItem> getExtraInfo() {
        return extraInfo;
    }

    public List<ConfigItem> getMenus() {
        return extraInfo;
    }
}
