// Stand-in for the account SDK's phone binding request (outside code, not rebuilt), made by its
// bind-phone view.
package com.bridetra.platform.data;

public class BindPhoneRequest {
    private final String phone;
    private final String verifyCode;
    private final String customerKey;
    private final String username;
    private final String sessionId;

    public BindPhoneRequest(String phone, String verifyCode, String customerKey, String username,
            String sessionId) {
        this.phone = phone;
        this.verifyCode = verifyCode;
        this.customerKey = customerKey;
        this.username = username;
        this.sessionId = sessionId;
    }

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
