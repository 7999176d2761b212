// Stand-in for the account SDK's login request (outside code, not rebuilt), made by its login views:
// a user name, one credential (password or token) and the login type (0 token, 1 password).
package com.bridetra.platform.data;

public class LoginRequest {
    private final String userName;
    private final String password;
    private final int type;

    public LoginRequest(String userName, String password, int type) {
        this.userName = userName;
        this.password = password;
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public String getUsername() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return password;
    }

    public int getType() {
        return type;
    }

    public int getSavedPos() {
        return type;
    }
}
