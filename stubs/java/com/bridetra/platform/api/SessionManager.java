// Stand-in for the account SDK's session holder (outside code, not rebuilt): the account signed in
// last through AccountApi.
package com.bridetra.platform.api;

import com.bridetra.platform.model.AccountInfo;

public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    private AccountInfo account = new AccountInfo();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    void start(AccountInfo account) {
        this.account = account;
    }

    public String getUserName() {
        return account.getUserName();
    }

    public String getTimestamp() {
        return account.getTimestamp();
    }
}
