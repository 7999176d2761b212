// Stand-in for the account SDK's auto-login view parameters (outside code, not rebuilt).
package com.bridetra.platform.entity;

public class AutoLoginParams {
    private String accountName;
    private int loginType;

    public void setAccount(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setLoginMode(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginType() {
        return loginType;
    }
}
