// Stand-in for the account SDK's sign-in service (a sign-in service is not rebuilt). It answers in
// this process, at once, from the accounts registered through it: a login needs the registered
// password (or the session token of the account's last login), and each login issues a new token.
// It sends nothing: no SMS reaches it (smsLogin is always "not received yet", 1013) and no
// verification code is ever sent, so a phone binding's code is always expired (1008).
// Error codes as the SDK reads them: 1003 wrong password, 1004 session invalid, 1010 name taken,
// 1011 unknown user. Callers don't read the api id; it is 0.
package com.bridetra.platform.api;

import com.bridetra.platform.config.SdkConfig;
import com.bridetra.platform.data.SavedUser;
import com.bridetra.platform.model.AccountInfo;
import com.bridetra.platform.response.FindPasswordResponse;
import com.bridetra.platform.response.LoginResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AccountApi {
    /** The registered accounts by name; the SDK's user store gets copies of them at each login. */
    private final Map<String, SavedUser> accounts = new HashMap<String, SavedUser>();

    public synchronized void register(ApiCallback callback, String userName, String password) {
        if (accounts.containsKey(userName)) {
            callback.onFailure(0, 1010, "user name taken");
            return;
        }
        SavedUser account = new SavedUser();
        account.setUserId(String.valueOf(100001 + accounts.size()));
        account.setUserName(userName);
        account.setPassword(password);
        accounts.put(userName, account);
        callback.onSuccess(0, signIn(account));
    }

    public synchronized void login(ApiCallback callback, String userName, String password, int type,
            String a, String b, String c, String d) {
        SavedUser account = accounts.get(userName);
        if (account == null) {
            callback.onFailure(0, 1011, "unknown user");
        } else if (!account.getPassword().equals(password)) {
            callback.onFailure(0, 1003, "wrong password");
        } else {
            callback.onSuccess(0, signIn(account));
        }
    }

    public void loginByToken(ApiCallback callback, String userName, String password, int type,
            String a, String b, String c, String d) {
        login(callback, userName, password, type, a, b, c, d);
    }

    /** The credential is the password or the token of the account's last login. */
    public synchronized void tokenLogin(ApiCallback callback, String userName, String credential) {
        SavedUser account = accounts.get(userName);
        if (account == null || !(account.getPassword().equals(credential)
                || account.getToken() != null && account.getToken().equals(credential))) {
            callback.onFailure(0, 1004, "session invalid");
            return;
        }
        AccountInfo info = signIn(account);
        callback.onSuccess(0, new LoginResponse(info.getUserId(), userName, info.getSessionId()));
    }

    public void loginByAccount(ApiCallback callback, String userName, String credential) {
        tokenLogin(callback, userName, credential);
    }

    /** A cached login signs the token of the account's last login. */
    public synchronized void cachedLogin(String appId, String userId, String sign, String nonce,
            String time, String type, ApiCallback callback) {
        for (SavedUser account : accounts.values()) {
            if (account.getUserId().equals(userId) && account.getToken() != null && account.getToken().equals(sign)) {
                callback.onSuccess(0, signIn(account));
                return;
            }
        }
        callback.onFailure(0, 1004, "session invalid");
    }

    public void smsLogin(String smsText, ApiCallback callback) {
        callback.onFailure(0, 1013, "no SMS received");
    }

    public synchronized void findPassword(ApiCallback callback, String userName) {
        if (!accounts.containsKey(userName)) {
            callback.onFailure(0, 1011, "unknown user");
        } else {
            // No phone is ever bound here, so the only way back is customer service (mode 2).
            callback.onSuccess(0, new FindPasswordResponse(2, null));
        }
    }

    public void bindPhone(String phone, String verifyCode, String customerKey, ApiCallback callback) {
        callback.onFailure(0, 1008, "verification code expired");
    }

    public void saveAccountInfo(AccountInfo info) {
        SdkConfig.getInstance().saveAccountInfo(info);
    }

    /** Every answer is given at once, so nothing is pending. */
    public void cancel() {
    }

    private AccountInfo signIn(SavedUser account) {
        account.setToken(UUID.randomUUID().toString());
        AccountInfo info = new AccountInfo();
        info.setUserId(account.getUserId());
        info.setUserName(account.getUserName());
        info.setToken(account.getToken());
        info.setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
        SessionManager.getInstance().start(info);
        SavedUser user = new SavedUser();
        user.setUserId(account.getUserId());
        user.setUserName(account.getUserName());
        user.setPassword(account.getPassword());
        user.setToken(account.getToken());
        SdkConfig.getInstance().save(user, info);
        return info;
    }
}
