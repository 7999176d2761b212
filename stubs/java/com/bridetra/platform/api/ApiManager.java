// Stand-in for the account SDK's API singleton (outside code, not rebuilt): hands out the sign-in
// stand-in, AccountApi.
package com.bridetra.platform.api;

public class ApiManager {
    private static final AccountApi INSTANCE = new AccountApi();

    public static AccountApi getInstance() {
        return INSTANCE;
    }
}
