// Stand-in for the account SDK's login result listener (outside code, not rebuilt).
package com.bridetra.platform.account;

import com.bridetra.platform.response.ConfigItem;

import java.util.List;

public interface LoginListener2 {
    void onLoginResult(int code, String userId, String userName, String token, int flag,
            List<ConfigItem> menus);
}
