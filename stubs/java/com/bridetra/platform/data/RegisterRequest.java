// Stand-in for the account SDK's register request (outside code, not rebuilt), made by its register
// view.
package com.bridetra.platform.data;

public class RegisterRequest {
    private final String username;
    private final String password;

    public RegisterRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
