// Stand-in for the account SDK's login callback interface (outside code, not rebuilt): the members
// that LoginController implements and LoginRequester calls.
package com.bridetra.platform.account;

import android.content.Context;

import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.data.SavedUser;
import com.bridetra.platform.model.AccountInfo;
import com.bridetra.platform.response.ConfigItem;

import java.util.List;

public interface LoginCallback {
    void onLoginProcess(String userId, String userName, String token);

    void onLoginResult(int code, String userId, String userName, String token, List<ConfigItem> menus);

    List<SavedUser> getAccounts();

    String getCurrentUserName();

    String getCurrentUserId();

    int getAccountIndex(String userName);

    int getAccountCount();

    String getLastAccountName();

    AccountInfo getAccountInfo(String userName);

    void showUserCenter();

    SavedUser getLastAccount();

    void removeAccount(String userName);

    String getCachedToken();

    SavedUser createAccountInfo(String userName);

    int getLoginType();

    void activateClient();

    List<SavedUser> getRecentAccounts();

    void refreshMenu();

    void showSuspensionMenu(List<ConfigItem> menus, boolean login);

    void openDeskTools(Context context, IDKSDKCallBack callback);

    boolean hasSavedPassword(String userName);
}
