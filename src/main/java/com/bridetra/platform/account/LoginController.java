/*
 * Sends each login-related view event either to a handler object (login, SMS register, register,
 * alternate login, phone binding, password recovery, help center) or straight to a platform view,
 * passing `this` as the listener so results come back through its callback methods. Those
 * callbacks turn numeric result codes into platform events or into messages built by OrderBuilder
 * and handed to DKProCallbackListener. The field loginState, set by openView, gates the callbacks:
 * the six-argument onLoginResult acts only after openView(1001) and onResult only after
 * openView(4001). Saved-account queries are delegated to the SdkConfig singleton, and a successful
 * login or binding rebuilds the floating suspension menu.
 */
package com.bridetra.platform.account;

import android.content.Context;
import android.content.Intent;

import com.bridetra.platform.DKProCallbackListener;
import com.bridetra.platform.BridetraSdk;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.api.SessionManager;
import com.bridetra.platform.config.SdkConfig;
import com.bridetra.platform.data.BindPhoneRequest;
import com.bridetra.platform.data.LoginRequest;
import com.bridetra.platform.data.RegisterRequest;
import com.bridetra.platform.data.SavedUser;
import com.bridetra.platform.event.ViewEventListener;
import com.bridetra.platform.model.AccountInfo;
import com.bridetra.platform.net.HttpCallback;
import com.bridetra.platform.net.HttpClient;
import com.bridetra.platform.protocol.OrderBuilder;
import com.bridetra.platform.response.ActiveData;
import com.bridetra.platform.response.ConfigItem;
import com.bridetra.platform.response.ResponseData;
import com.bridetra.platform.service.ServiceManager;
import com.bridetra.platform.types.EventType;
import com.bridetra.platform.types.ViewType;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.ui.helper.ThemeManager;
import com.bridetra.platform.ui.menu.SuspensionMenuItem;
import com.bridetra.platform.util.PreferenceStore;
import com.bridetra.platform.util.ResourceUtil;
import com.bridetra.platform.view.common.SuspensionMenuView;
import com.bridetra.platform.view.common.WelcomeView;

import java.util.ArrayList;
import java.util.List;

/**
 *负责用户登陆，是所有功能登陆的入口。
 */
public class LoginController implements ViewEventListener, LoginListener, LoginListener2, LoginCallback {
    /**
     * Holds the last code passed to openView; it stays 0 until openView runs, so the gated
     * callbacks ignore every result before then.
     */
    private int loginState = 0;
    /**
     * Created up front so ET_DoUserLoginAction and openView(1001) can use it at once;
     * ET_PhoneRegister replaces it with a fresh instance.
     */
    private LoginManager loginManager = new LoginManager();
    /**
     * Each handler field below is replaced by a new instance whenever its event arrives, so it
     * always refers to the most recent request.
     */
    private UserRegister userRegister;
    private BindPhoneHandler bindPhoneHandler;
    private FindPasswordHandler findPasswordHandler;
    private LoginHandler loginHandler;
    private HelpCenterHandler customerHandler;
    /**
     * Menu configuration kept from a registration result (code 2001); refreshMenu rebuilds the
     * floating menu from this list.
     */
    private List<ConfigItem> menuItems;


    /**
     * Events whose names start with ET_DO or ET_Do cast obj to the request type the handler
     * expects, so a wrong type throws ClassCastException; flag is passed through unchanged so each
     * result carries it back. Event types not listed here are ignored.
     */
    @Override
    public void dispatchEvent(final ViewType viewType, final EventType eventType, final Object obj, final int flag) {
        switch (eventType) {
            case ET_DoUserLoginAction:
                final LoginRequest loginRequest = (LoginRequest) obj;
                loginManager.login(loginRequest, this, flag);
                break;
            case ET_PhoneRegister:
                loginManager = new LoginManager();
                loginManager.startSmsRegister(flag, this);
                break;
            case ET_DOUserRegisterAction:
                userRegister = new UserRegister();
                final RegisterRequest registerRequest = (RegisterRequest) obj;
                userRegister.register(registerRequest, this, flag);
                break;
            case ET_DOBdLoginAciton:
                loginHandler = new LoginHandler();
                final LoginRequest baidureq = (LoginRequest) obj;
                loginHandler.doLogin(baidureq, this, flag);
                break;
            case ET_DOBindPhone:
                final BindPhoneRequest bindphonereq = (BindPhoneRequest) obj;
                bindPhoneHandler = new BindPhoneHandler();
                bindPhoneHandler.bindPhone(bindphonereq, this, flag);
                break;
            case ET_LoadCustomerData:
                customerHandler = new HelpCenterHandler();
                customerHandler.loadHelpCenter(this, flag);
                break;
            case ET_GoUserRegistUI:
                BridetraSdk.getInstance().getPlatform().showView(ViewType.VT_UserRegistView, null);
                break;
            case ET_GORegBindPhone:
                BridetraSdk.getInstance().getPlatform().showView(ViewType.VT_RegBindPhone, obj);
                break;
            case ET_GoBaiDuLoginView:
                BridetraSdk.getInstance().getPlatform().showView(ViewType.VT_BaiDuLoginView, null);
                break;
            case ET_GORegLicence:
                BridetraSdk.getInstance().getPlatform().showView(ViewType.VT_RegLicence, null);
                break;
            case ET_GOForgetPsw:
                BridetraSdk.getInstance().getPlatform().showView(ViewType.VT_UserFindPwdView, obj);
                break;
            case ET_DOFindPsw:
                findPasswordHandler = new FindPasswordHandler();
                final String username = (String) obj;
                findPasswordHandler.findPassword(username, this, flag);
                break;
            case ET_GOFindHint:
                BridetraSdk.getInstance().getPlatform().showView(ViewType.VT_UserFindPsdHintView, obj);
                break;
            case ET_GOLoginView:
                // Every open view is closed first, so the login view is shown on its own rather
                // than stacked on earlier views.
                BridetraSdk.getInstance().getPlatform().getActivity().closeAll();
                BridetraSdk.getInstance().getPlatform().showView(ViewType.VT_UserLoginView, null);
                break;
        }
    }

    /**
     * Acts only while loginState is 1001. Code 1021 (login success) shows the menu with the
     * welcome-back text and reports the login; 2001 (registered) moves to phone binding; 2003
     * (bound) reports a login and closes the activity; 1022, 1004, 2002, 2004, 1012 and 1008 each
     * map to one platform event. Any other code is ignored.
     */
    @Override
    public void onLoginResult(int result, String userId, String userName, String token, int flag, List<ConfigItem> menus) {
        if (loginState == 1001) {
            if (result == 1021) {
                showSuspensionMenu(menus, true);
                String msg = OrderBuilder.getInstance().buildMessage(1021, userId, userName, token);
                // Both branches send the same message; only a non-zero flag also raises
                // ET_LoginSucess on the platform.
                if (flag == 0) {
                    DKProCallbackListener.onLoginProcess(msg);
                } else {
                    DKProCallbackListener.onLoginProcess(msg);
                    BridetraSdk.getInstance().getPlatform().showEvent(EventType.ET_LoginSucess, null, flag);
                }
            } else if (result == 1022) {
                BridetraSdk.getInstance().getPlatform().showEvent(EventType.ET_LoginFailed, null, flag);
            } else if (result == 1004) {
                BridetraSdk.getInstance().getPlatform().showEvent(EventType.ET_NeedLogin, userId, flag);
            } else if (result == 2001) {
                // The menus are saved before moving to the binding view, because the 2003 branch
                // refreshes the menu from this field once binding succeeds.
                menuItems = menus;
                // The new account's id, name and token travel to the binding view inside an
                // AccountInfo passed as the event object.
                AccountInfo info = new AccountInfo();
                info.setUserId(userId);
                info.setUserName(userName);
                info.setToken(token);
                BridetraSdk.getInstance().getPlatform().showEvent(EventType.ET_GORegBindPhone, info, flag);
                menuItems = menus;
            } else if (result == 2002) {
                BridetraSdk.getInstance().getPlatform().showEvent(EventType.ET_RegisterFailed, null, flag);
            } else if (result == 2003) {
                // A successful binding is reported with code 1021, the same code as a normal
                // login.
                DKProCallbackListener.onLoginProcess(OrderBuilder.getInstance().buildMessage(1021, userId, userName, token));
                BridetraSdk.getInstance().getPlatform().getLoginController().refreshMenu();
                BridetraSdk.getInstance().getPlatform().getActivity().finish();
            } else if (result == 2004) {
                BridetraSdk.getInstance().getPlatform().showEvent(EventType.ET_BindFailed, null, flag);
            } else if (result == 1012) {
                BridetraSdk.getInstance().getPlatform().showEvent(EventType.ET_HasBindPhone, null, flag);
            } else if (result == 1008) {
                BridetraSdk.getInstance().getPlatform().showEvent(EventType.ET_VertifyFailed, null, flag);
            }
        }
    }

    /**
     * Acts only while loginState is 4001 (help center opened through openView). Code 0 is success,
     * 504 a timeout, 1001 a network failure and 1004 a required login; every other code becomes
     * ET_LoadFailedByOther. The object is forwarded with each event.
     */
    @Override
    public void onResult(int code, int flag, Object object) {
        if (loginState == 4001) {
            if (code == 0) {
                BridetraSdk.getInstance().getPlatform().showEvent(EventType.ET_LoginSucess, object, flag);
            } else if (code == 504) {
                BridetraSdk.getInstance().getPlatform().showEvent(EventType.ET_LoadFailedByTimeOut, object, flag);
            } else if (code == 1001) {
                BridetraSdk.getInstance().getPlatform().showEvent(EventType.ET_LoadFailedByNetwork, object, flag);
            } else if (code == 1004) {
                BridetraSdk.getInstance().getPlatform().showEvent(EventType.ET_LoadFailedByNeedLogin, object, flag);
            } else {
                BridetraSdk.getInstance().getPlatform().showEvent(EventType.ET_LoadFailedByOther, object, flag);
            }
        }
    }

    /**
     * Reports a login completed elsewhere, using the same 1021 message format as onLoginResult.
     */
    @Override
    public void onLoginProcess(String userId, String username, String token) {
        DKProCallbackListener.onLoginProcess(OrderBuilder.getInstance().buildMessage(1021, userId, username, token));
    }

    /**
     * Handle personal center menu requests. Such as forum activities,
     * customer services and so on.
     */
    public void openView(final int code, final IDKSDKCallBack callback) {
        // The code is stored before anything else, because it decides which later callbacks take
        // effect. 1001 starts the login flow, 3001, 4001 and 5001 show the desk tool views, and
        // any other code only changes loginState.
        loginState = code;
        if (code == 1001) {
            loginManager.startLogin(this);
        } else if (code == 3001) {
            BridetraSdk.getInstance().getPlatform().showView(ViewType.VT_DeskToolsZQView, null);
        } else if (code == 4001) {
            BridetraSdk.getInstance().getPlatform().showView(ViewType.VT_DeskToolsCSView, null);
        } else if (code == 5001) {
            BridetraSdk.getInstance().getPlatform().showView(ViewType.VT_DeskToolsAccountView, null);
        }
    }

    @Override
    public List<SavedUser> getAccounts() {
        return SdkConfig.getInstance().getAccounts();
    }

    public SavedUser getCurrentAccount() {
        return SdkConfig.getInstance().getAccount(2);
    }

    @Override
    public String getCurrentUserName() {
        // Any exception while reading the account gives null, as does a missing account;
        // getCurrentUserId has no such guard.
        try {
            SavedUser savedUser = getCurrentAccount();
            if (savedUser != null) {
                return savedUser.getUserName();
            }
            return null;
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public String getCurrentUserId() {
        SavedUser savedUser = getCurrentAccount();
        if (savedUser != null) {
            return savedUser.getUserId();
        }
        return null;
    }

    @Override
    public int getAccountIndex(String userName) {
        return SdkConfig.getInstance().indexOf(userName);
    }

    @Override
    public int getAccountCount() {
        return SdkConfig.getInstance().getAccountCount();
    }

    @Override
    public String getLastAccountName() {
        return SdkConfig.getInstance().getLastAccountName();
    }

    @Override
    public AccountInfo getAccountInfo(String name) {
        return SdkConfig.getInstance().getAccountInfo(name);
    }

    @Override
    public void showUserCenter() {
        DKProCallbackListener.onLoginProcess(OrderBuilder.getInstance().buildMessage(1106,null,null,null));
    }

    @Override
    public SavedUser getLastAccount() {
        return SdkConfig.getInstance().getLastAccount();
    }

    /**
     * Remove a account name
     */
    @Override
    public void removeAccount(String uname) {
        SdkConfig.getInstance().removeAccount(uname);
    }

    @Override
    public String getCachedToken() {
        return SdkConfig.getInstance().getToken();
    }

    @Override
    public SavedUser createAccountInfo(String uname) {
        // The stored id, name and token are copied into a new SavedUser.
        SavedUser cacheInfo = new SavedUser();
        AccountInfo accountInfo = SdkConfig.getInstance().getAccountInfo(uname);
        // Returns null when no AccountInfo is stored under the name. The user id field is filled
        // with the stored user id.
        if (accountInfo == null) {
            cacheInfo = null;
        } else {
            cacheInfo.setUserId(accountInfo.getUserId());
            cacheInfo.setUserName(accountInfo.getUserName());
            cacheInfo.setToken(accountInfo.getToken());
        }
        return cacheInfo;
    }

    @Override
    public int getLoginType() {
        return SdkConfig.getInstance().getLoginType();
    }

    /**
     * Posts the device id with flag 100 and, on success, stores six strings from the response in
     * PreferenceStore under fixed keys. Progress, errors and events are ignored, so a failed
     * request leaves any earlier values in place.
     */
    @Override
    public void activateClient() {
        // The context is taken from the platform activity before the request, and the callback
        // uses it later.
        final Context context = BridetraSdk.getInstance().getPlatform().getActivity();
        String data = OrderBuilder.getInstance().getDeviceId();
        HttpClient httpClient = HttpClient.getInstance();
        String url = "https://gamesdk.example/gamesdk/clientActive";
        httpClient.post(url, 100, data, new HttpCallback() {
            @Override
            public void onSuccess(int successCode, ResponseData obj, int flag) {
                // The cast requires the response object to be an ActiveData; any other type throws
                // ClassCastException.
                ActiveData activeData = (ActiveData) obj;
                PreferenceStore.get(context).putString("cmcc", activeData.getCmcc());
                PreferenceStore.get(context).putString("cucc", activeData.getCucc());
                PreferenceStore.get(context).putString("ctcc", activeData.getCtcc());
                PreferenceStore.get(context).putString("all", activeData.getAll());
                PreferenceStore.get(context).putString("strategy", activeData.getStrategy());
                PreferenceStore.get(context).putString("format", activeData.getFormat());
            }

            @Override
            public void onProgress(long total, long current, int flag) {

            }

            @Override
            public void onError(int resCode, int errCode, int flag, String errMsg) {

            }

            @Override
            public void onEvent(LoginEventInfo eventInfo, int flag) {

            }
        });
    }

    @Override
    public List<SavedUser> getRecentAccounts() {
        return SdkConfig.getInstance().getRecentAccounts();
    }

    @Override
    public void refreshMenu() {
        // false selects the added-info welcome text rather than the welcome-back text used after a
        // login.
        showSuspensionMenu(menuItems, false);
    }

    /**
     * A null list becomes an empty one, and two fixed entries are appended at the end. Each item
     * takes its position as index and its config icon, and a name matching one of six known names
     * swaps in a local drawable. For example, two config items give four menu items with indices 0
     * to 3, the last two being the fixed entries. The list is then published, the service started
     * and a welcome view shown with the session user name followed by " , ".
     */
    @Override
    public void showSuspensionMenu(List<ConfigItem> menus, boolean login) {
        ArrayList<SuspensionMenuItem> suspensionMenuItems = new ArrayList<SuspensionMenuItem>();
        if (menus == null) {
            menus = new ArrayList<ConfigItem>();
        }
        ConfigItem account1 = new ConfigItem();
        account1.setName("账号");
        // These appends change the list that was passed in, so the caller's list also ends with
        // the two fixed entries.
        menus.add(account1);
        ConfigItem account2 = new ConfigItem();
        account2.setName("客服");
        menus.add(account2);
        if (menus != null) {
            for (int index = 0; index < menus.size(); index++) {
                SuspensionMenuItem item = new SuspensionMenuItem();
                item.setIndex(index);
                item.setName(menus.get(index).getName());
                item.setIcon(menus.get(index).getIcon());
                // Every config item must have a non-null name, since equals is called on it.
                if (item.getName().equals("账号")) {
                    item.setIcon(ResourceUtil.getDrawableId(BridetraSdk.getInstance().getPlatform().getAppContext(), "dk_suspension_user_account_selector"));
                } else if (item.getName().equals("专区")) {
                    item.setIcon(ResourceUtil.getDrawableId(BridetraSdk.getInstance().getPlatform().getAppContext(), "dk_suspension_prefecture_selector"));
                } else if (item.getName().equals("消息")) {
                    item.setIcon(ResourceUtil.getDrawableId(BridetraSdk.getInstance().getPlatform().getAppContext(), "dk_suspension_message_selector"));
                } else if (item.getName().equals("论坛")) {
                    item.setIcon(ResourceUtil.getDrawableId(BridetraSdk.getInstance().getPlatform().getAppContext(), "dk_suspension_forum_selector"));
                } else if (item.getName().equals("客服")) {
                    item.setIcon(ResourceUtil.getDrawableId(BridetraSdk.getInstance().getPlatform().getAppContext(), "dk_suspension_customer_selector"));
                } else if (item.getName().equals("推荐")) {
                    item.setIcon(ResourceUtil.getDrawableId(BridetraSdk.getInstance().getPlatform().getAppContext(), "dk_suspension_recommend_selector"));
                }
                suspensionMenuItems.add(item);
            }
        }
        ThemeManager.getInstance().setSuspensionEnabled(true);
        // Published through a static field, so the newest list replaces any earlier one for every
        // SuspensionMenuView.
        SuspensionMenuView.menuItems = suspensionMenuItems;
        ServiceManager.getInstance().start(BridetraSdk.getInstance().getPlatform().getAppContext());
        if (login) {
            WelcomeView.show(BridetraSdk.getInstance().getPlatform().getAppContext(),
                    SessionManager.getInstance().getUserName() + " , ",
                    BridetraSdk.getInstance().getPlatform().getAppContext().getString(ResourceUtil.getStringId(BridetraSdk.getInstance().getPlatform().getAppContext(), "dk_user_welcome_back_info")));
        } else {
            WelcomeView.show(BridetraSdk.getInstance().getPlatform().getAppContext(),
                    SessionManager.getInstance().getUserName() + " , ",
                    BridetraSdk.getInstance().getPlatform().getAppContext().getString(ResourceUtil.getStringId(BridetraSdk.getInstance().getPlatform().getAppContext(), "dk_user_welcome_add_info")));
        }
    }

    @Override
    public void openDeskTools(Context context, IDKSDKCallBack mCallback) {
        // The container activity receives function_code 5001 as an extra and is started through
        // the platform together with the caller's callback.
        Intent intent = new Intent(context, DKContainerActivity.class);
        intent.putExtra("function_code", 5001);
        BridetraSdk.getInstance().getPlatform().openActivity(context, intent, mCallback);
    }

    @Override
    public boolean hasSavedPassword(String userName){
        String password=SdkConfig.getInstance().getSavedPassword(userName);
        if (password==null||password.trim().equals("")){
            return false;
        }
        return true;
    }
    public void loginWithAccount(Context context, IDKSDKCallBack mCallback, String userName, String password, boolean remember) {
        // Every saved account is cleared first, even when the credentials turn out to be empty
        // below.
        clearAccounts();
        // An empty or null user name or password skips the request and shows the login view so the
        // user can enter them.
        if (userName == null || userName.equals("") ||
                password == null || password.equals("")) {
            BridetraSdk.getInstance().getPlatform().showView(ViewType.VT_UserLoginView, null);
            return;
        }
        // The remember flag is stored before the request starts, whatever the outcome of the
        // login.
        PreferenceStore.get(context).putBoolean("dk_remember_login_state", remember);
        LoginRequester loginRequest = new LoginRequester();
        loginRequest.login(context, userName, password, this, remember);
    }

    public void clearAccounts() {
        SdkConfig.getInstance().clearAccounts();
    }

    /**
     * Not gated by loginState. The message is built from the result code, user id, user name and
     * willEntryScene, and is always forwarded to onDKSupportForAPILoginProcess; only code 1021
     * also shows the floating menu with the welcome-back text. The local loginState shadows the
     * field, which this method never reads.
     */
    @Override
    public void onLoginResult(int resultCode, String userId, String userName, String willEntryScene, List<ConfigItem> menus) {
        String loginState = OrderBuilder.getInstance().buildMessage(resultCode, userId, userName, willEntryScene);
        if (resultCode == 1021) {
            showSuspensionMenu(menus, true);
            DKProCallbackListener.onDKSupportForAPILoginProcess(loginState);
        } else {
            DKProCallbackListener.onDKSupportForAPILoginProcess(loginState);
        }
    }
}
