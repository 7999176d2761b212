// Stand-in for the account SDK's local account store and settings (outside code, not rebuilt): the
// accounts signed in through AccountApi in this process, the last one last. It keeps no account
// cache (AccountCache), and its accounts are all of the SDK's own type (login type 1).
package com.bridetra.platform.config;

import com.bridetra.platform.data.SavedUser;
import com.bridetra.platform.model.AccountInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();
    private final LinkedHashMap<String, SavedUser> users = new LinkedHashMap<String, SavedUser>();
    private final Map<String, AccountInfo> infos = new HashMap<String, AccountInfo>();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void save(SavedUser user, AccountInfo info) {
        users.remove(user.getUserName());
        users.put(user.getUserName(), user);
        infos.put(user.getUserName(), info);
    }

    public synchronized void saveAccountInfo(AccountInfo info) {
        infos.put(info.getUserName(), info);
    }

    public boolean isAccountCacheEnabled() {
        return false;
    }

    public synchronized List<SavedUser> getAccounts() {
        return new ArrayList<SavedUser>(users.values());
    }

    public synchronized List<SavedUser> getRecentAccounts() {
        List<SavedUser> list = getAccounts();
        Collections.reverse(list);
        return list;
    }

    public synchronized SavedUser getAccount(int index) {
        List<SavedUser> list = getAccounts();
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public synchronized int indexOf(String userName) {
        return new ArrayList<String>(users.keySet()).indexOf(userName);
    }

    public synchronized int getAccountCount() {
        return users.size();
    }

    public synchronized SavedUser findUser(String userName) {
        return users.get(userName);
    }

    public synchronized SavedUser getLastAccount() {
        List<SavedUser> list = getAccounts();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public SavedUser getCurrentUser() {
        return getLastAccount();
    }

    public String getLastAccountName() {
        SavedUser user = getLastAccount();
        return user == null ? null : user.getUserName();
    }

    public String getLastLoginUser() {
        return getLastAccountName();
    }

    public String getNickname() {
        SavedUser user = getLastAccount();
        return user == null ? null : user.getNickname();
    }

    public String getToken() {
        SavedUser user = getLastAccount();
        return user == null ? null : user.getToken();
    }

    public synchronized AccountInfo getAccountInfo(String userName) {
        return infos.get(userName);
    }

    public String getSavedPassword(String userName) {
        SavedUser user = findUser(userName);
        return user == null ? null : user.getPassword();
    }

    public void clearPassword(String userName) {
        SavedUser user = findUser(userName);
        if (user != null) {
            user.setPassword(null);
        }
    }

    public synchronized void removeAccount(String userName) {
        users.remove(userName);
        infos.remove(userName);
    }

    public synchronized void clearAccounts() {
        users.clear();
        infos.clear();
    }

    public int getLoginType() {
        return 1;
    }

    public int getLoginMode() {
        return getLoginType();
    }

    /** The one-tap SMS register's state: 1, send at once (the SMS path ends at the SIM check). */
    public int getLoginState() {
        return 1;
    }
}
