// Stand-in for the account SDK's phone binding request (outside code, not rebuilt), made by its
// bind-phone view; the stand-in phone binding (RegBindPhoneView) sends none, so none is made.
package com.bridetra.platform.data;

public class BindPhoneRequest {
    private String phone;
    private String verifyCode;
    private String customerKey;
    private String username;
    private String sessionId;

    public String getPhone() {
        return phone;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public String getCustomerKey() {
        return customerKey;
    }

    public String getUsername() {
        return username;
    }

    public String getSessionId() {
        return sessionId;
    }
}
