/*
 * Runs the SDK's account login and SMS-based registration, reporting each outcome to a
 * LoginListener2 as a code plus account fields: 1021 from every success path, 1022 on most
 * failures, and 1004 passed through unchanged. startLogin tries a cached signed account, then
 * autoLogin tries the remembered saved user, and either falls back to the login view; login
 * dispatches to token or password login against ApiManager. startSmsRegister registers
 * smsSentReceiver and has the inner SmsVerifier send a registration text and start a countdown
 * thread. When the send is confirmed, verifySms polls smsLogin until it succeeds or the shared
 * 60-second budget in elapsedMillis runs out. The volatile flags running, canSendSms and
 * receiverUnregistered are shared by the countdown thread, the receiver, handler callbacks and
 * cancelLogin.
 */
package com.bridetra.platform.account;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bridetra.platform.BridetraSdk;
import com.bridetra.platform.api.AccountApi;
import com.bridetra.platform.api.ApiCallback;
import com.bridetra.platform.api.ApiManager;
import com.bridetra.platform.config.SdkConfig;
import com.bridetra.platform.dialog.DialogBuilder;
import com.bridetra.platform.dialog.LoadingDialog;
import com.bridetra.platform.entity.AutoLoginParams;
import com.bridetra.platform.data.LoginRequest;
import com.bridetra.platform.data.SavedUser;
import com.bridetra.platform.net.HttpCallback;
import com.bridetra.platform.net.HttpClient;
import com.bridetra.platform.net.NetworkUtil;
import com.bridetra.platform.response.LoginResponse;
import com.bridetra.platform.response.ResponseData;
import com.bridetra.platform.response.SmsLoginResponse;
import com.bridetra.platform.statistics.StatisticsManager;
import com.bridetra.platform.types.ViewType;
import com.bridetra.platform.model.AccountInfo;
import com.bridetra.platform.user.SavedAccount;
import com.bridetra.platform.util.AccountCache;
import com.bridetra.platform.util.OperatorUtil;
import com.bridetra.platform.util.PreferenceStore;
import com.bridetra.platform.util.RandomUtil;
import com.bridetra.platform.util.ResourceUtil;
import com.bridetra.platform.util.ToastUtil;
import com.bridetra.platform.view.AutoLoginDialogView;

public class LoginManager implements HttpCallback {
    // 登录已经准备好了
    public static boolean autoLoginReady = true;
    /**
     * Set by login and startLogin; loginWithPassword calls through it, so one of those two must
     * run before that method is used directly.
     */
    private AccountApi loginService;
    private LoginListener2 listener;
    /**
     * Parsed from the cached account's type string in startLogin and shown as the login mode of
     * the auto-login view; for example, type "2" becomes 2.
     */
    private int accountType;
    /**
     * startLogin stores the cached account's sign here and shows it as the account text of the
     * auto-login view.
     */
    private String password = "";
    /**
     * Reset to false by autoLogin and set to true only once startLogin has scheduled a
     * cached-account login.
     */
    private boolean autoLoginStarted = false;
    /**
     * Text of the last registration SMS; verifySms sends this same string to smsLogin, so it must
     * be set by sendRegisterSms before verification starts.
     */
    private String smsText;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * every postDelayed runnable here runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Filled by autoLogin from the last logged-in user and read two seconds later by its delayed
     * runnable, so the values must outlive that call.
     */
    private String savedUsername = null;
    private String savedPassword = null;
    /**
     * Loop condition of the countdown thread; the send receiver, the timeout branch and
     * cancelLogin clear it, and resetCounters sets it again for a new attempt.
     */
    private volatile boolean running = true;
    /**
     * Milliseconds charged to the current SMS attempt, checked against a 60,000 ms budget. The
     * countdown adds 1,000 per second, a confirmed send adds 3,000, each 1013 retry adds 100, and
     * each failed verification adds its round-trip time.
     */
    private volatile int elapsedMillis = 0;
    /**
     * Gate checked at the start of verifySms; cancelLogin clears it so a retry already posted to
     * the handler does nothing when it fires.
     */
    private volatile boolean canSendSms = true;
    /**
     * Lets the receiver act only on the first SENT_SMS_ACTION broadcast of an attempt;
     * resetCounters re-arms it.
     */
    private boolean awaitingSmsResult = true;
    /**
     * Guard for every unregisterReceiver call, which throws if the receiver is not registered;
     * startSmsRegister clears it right after registering.
     */
    private volatile boolean receiverUnregistered = false;
    /**
     * Set when the SMS verification of the current attempt succeeds.
     */
    private boolean smsLoginSucceeded = false;

    /**
     * Login state read from the user store by startSmsRegister: 2 asks for confirmation in a
     * dialog, 4 tries the saved account first, and 1, 3 and any other value send the registration
     * SMS at once.
     */
    private int loginState = -1;
    private SavedUser savedUser;
    private TextView usernameView;
    private Button returnButton, registButton;
    private String username;
    /**
     * Created anew by each startSmsRegister call; cancelLogin and showCannotSendSms dereference
     * it, so they rely on startSmsRegister having run.
     */
    private LoadingDialog loadingDialog;
    /**
     * Mode given to startSmsRegister and reported back to the listener as the login type after a
     * successful SMS verification.
     */
    private int loginMode;
    /**
     * Created lazily and reused across attempts; resetCounters calls its reset, so it must exist
     * before resetCounters runs.
     */
    private SmsVerifier smsVerifier;
    private Dialog loginDialog;

    /**
     * Receives the SENT_SMS_ACTION broadcasts from the PendingIntents built in sendRegisterSms and
     * turns a confirmed send into a delayed verification, or into the register-view fallback.
     */
    private BroadcastReceiver smsSentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent arg1) {
            // Both PendingIntents in sendRegisterSms carry this action, so more than one broadcast
            // can arrive; only the first one of an attempt is handled.
            if (awaitingSmsResult) {
                awaitingSmsResult = false;
                // Stops the countdown thread; from here on only the verification paths add to
                // elapsedMillis.
                running = false;

                // A confirmation that arrives after the 60-second budget is treated like a failed
                // send.
                if (elapsedMillis < 60 * 1000) {
                    // getResultCode is the result the platform reports for the send; RESULT_OK
                    // means the message was accepted for sending.
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:
                            // sms sent success
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!receiverUnregistered) {
                                        BridetraSdk.getInstance().getViewController().getHostActivity()
                                                .unregisterReceiver(smsSentReceiver);
                                        receiverUnregistered = true;
                                    }
                                    if (smsVerifier == null) {
                                        smsVerifier = new SmsVerifier();
                                    }
                                    smsVerifier.verifySms();
                                }
                            }, 3000);
                            // Charges the three-second wait to the budget in advance, e.g. a send
                            // confirmed at 12,000 ms means verification starts at 15,000 ms.
                            addElapsedMillis(3000);
                            break;
                        // Any non-OK result code falls back to the register view.
                        default:
                            showCannotSendSms();
                            break;
                    }
                } else {
                    showCannotSendSms();
                }
            }
        }
    };

    /**
     * Callback for the cached signed-account login started by startLogin. On success it closes the
     * host activity and reports 1021 with login type 0. On failure it sets the remember flag and
     * returns to the login view without calling the listener.
     */
    private ApiCallback loginCallback = new ApiCallback() {
        @Override
        public void onSuccess(int apiType, Object result) {
            AccountInfo accountInfo = (AccountInfo) result;
            BridetraSdk.getInstance().getViewController().getHostActivity().finish();
            String username = accountInfo.getUserName();
            String userId = accountInfo.getUserId();
            String sessionId = accountInfo.getSessionId();

            // Argument order here is username, sessionId, userId, the same as in
            // loginWithPassword.
            listener.onLoginResult(1021, username, sessionId, userId,
                    0, accountInfo.getExtraInfo());
        }

        @Override
        public void onFailure(int apiType, int errorCode, String msg) {
            BridetraSdk.getInstance().getViewController().getHostActivity().resetViews();
            PreferenceStore.getInstance(BridetraSdk.getInstance().getActivity())
                    .putBoolean("dk_remember_login_state", true);
            BridetraSdk.getInstance().getViewController().showView(ViewType.VT_UserLoginView,
                    null);
        }
    };

    private boolean rememberLogin = false;

    /**
     * 登录接口
     */
    public void login(LoginRequest loginRequest, LoginListener2 listener, int loginType) {
        loginService = ApiManager.getInstance();
        this.listener = listener;

        String username = loginRequest.getUserName();
        String token = loginRequest.getToken();
        int savedPos = loginRequest.getSavedPos();
        if (savedPos == 0) {

            loginWithToken(username, token, loginType);

        } else if (savedPos == 1) {

            loginWithPassword(username, token, loginType);
        }
    }

    /**
     * Password login. On success it reports 1021 with the account fields and the caller's login
     * type. On failure it clears the remember flag so autoLogin will not try this user again,
     * shows a toast chosen by error code, and reports 1022.
     */
    public void loginWithPassword(String userName, String passwordMd5, final int loginType) {
        loginService.login(new ApiCallback() {
            @Override
            public void onSuccess(int apiType, Object result) {
                AccountInfo accountInfo = (AccountInfo) result;
                String username = accountInfo.getUserName();
                String userId = accountInfo.getUserId();
                String sessionId = accountInfo.getSessionId();

                listener.onLoginResult(1021, username, sessionId, userId,
                        loginType, accountInfo.getExtraInfo());
            }

            @Override
            public void onFailure(int apiType, int errorCode, String msg) {
                // Cleared before the toast, so even a network failure stops the next autoLogin
                // from reusing these credentials.
                PreferenceStore.getInstance(BridetraSdk.getInstance().getActivity())
                        .putBoolean("dk_remember_login_state", false);
                switch (errorCode) {
                    case 504:
                    case 1000:
                    case 1001:
                        ToastUtil.show(BridetraSdk.getInstance().getActivity(),
                                "网络异常，请稍候重试！");
                        break;
                    // 1003 and 1011 show the same wrong-credentials message.
                    case 1003:
                        ToastUtil
                                .show(BridetraSdk.getInstance().getActivity(),
                                        "用户名或密码错误，请重试！");
                        break;
                    case 1011:
                        ToastUtil
                                .show(BridetraSdk.getInstance().getActivity(),
                                        "用户名或密码错误，请重试！");
                        break;

                    default:
                        ToastUtil
                                .show(BridetraSdk.getInstance().getActivity(),
                                        "登录失败，请稍候重试");
                        break;
                }

                listener.onLoginResult(1022, null, // 登录失败
                        null, null, loginType, null);
            }
        }, userName, passwordMd5, 1, "", "", "", "");
    }

    /**
     * Token login for callers that supply their own listener. On success it reports userId, then
     * the user store's nickname, then sessionId, an order that differs from the password path.
     * Failures 504, 1000 and 1001 each get their own toast and report 1022; 1004 shows the relogin
     * string and is reported as 1004; any other code reports 1022 with the network-error string.
     */
    public void loginWithToken(String userName, String token, final int loginType) {
        ApiManager.getInstance().tokenLogin(new ApiCallback() {
            @Override
            public void onSuccess(int apiType, Object result) {
                LoginResponse loginResponse = (LoginResponse) result;
                String userId = loginResponse.getUserId();
                String sessionId = loginResponse.getSessionId();
                String userName = BridetraSdk.getInstance().getViewController().getUserStore()
                        .getNickname();
                listener.onLoginResult(1021, userId, userName,
                        sessionId, loginType, loginResponse.getExtraInfo());
            }

            @Override
            public void onFailure(int apiType, int errorCode, String msg) {
                switch (errorCode) {
                    case 504:
                        ToastUtil.show(BridetraSdk.getInstance().getActivity(),
                                "网络请求超时，请稍候重试！");
                        listener.onLoginResult(1022, null, // 登录失败
                                null, null, loginType, null);
                        break;
                    case 1000:
                        ToastUtil.show(BridetraSdk.getInstance().getActivity(),
                                "服务异常，请稍候重试！");
                        listener.onLoginResult(1022, null, // 登录失败
                                null, null, loginType, null);
                        break;
                    case 1001:
                        ToastUtil.show(BridetraSdk.getInstance().getActivity(),
                                "网络异常，请稍候重试！");
                        listener.onLoginResult(1022, null, // 登录失败
                                null, null, loginType, null);
                        break;
                    case 1004:
                        ToastUtil.show(BridetraSdk.getInstance().getActivity(),
                                BridetraSdk.getInstance().getActivity()
                                .getString(ResourceUtil.getStringId(
                                        BridetraSdk.getInstance().getActivity(), "dk_need_relogin")));
                        // 1004 is reported as 1004 rather than 1022, so the listener can tell this
                        // case apart from other failures.
                        listener.onLoginResult(1004, null, null,
                                null, loginType, null);
                        break;
                    default:
                        listener.onLoginResult(1022, null, // 登录失败
                                null, null, loginType, null);
                        ToastUtil.show(BridetraSdk
                                .getInstance().getActivity(), BridetraSdk.getInstance().getActivity()
                                .getString(ResourceUtil.getStringId(
                                        BridetraSdk.getInstance().getActivity(), "dk_net_error")));
                        break;
                }
            }
        }, userName, token);

    }

    /**
     * Token login used by autoLogin's delayed runnable. On success it closes the host activity,
     * clears the views and reports 1021 with login type 0. On every failure it resets the host
     * views and shows the login view, with a toast chosen by error code, and never calls the
     * listener.
     */
    public void loginAndEnter(final String userName, final String token, final int loginType) {
        ApiManager.getInstance().tokenLogin(
                new ApiCallback() {
                    @Override
                    public void onSuccess(int apiType, Object result) {
                        LoginResponse loginResponse = (LoginResponse) result;
                        String username = loginResponse.getUserId();
                        String sessionID = loginResponse.getSessionId();
                        String nickname = BridetraSdk.getInstance()
                                .getViewController().getUserStore()
                                .getNickname();

                        BridetraSdk.getInstance().getViewController().getHostActivity()
                                .finish();

                        // Views are cleared after the activity is finished, before the listener is
                        // told, so the login screens are gone by the time the game handles the
                        // result.
                        BridetraSdk.getInstance().getViewController().clearViews();

                        listener.onLoginResult(1021,
                                username, nickname, sessionID,
                                0, loginResponse.getExtraInfo());

                    }

                    @Override
                    public void onFailure(int apiType, int errorCode, String msg) {
                        switch (errorCode) {
                            case 504:
                                ToastUtil.show(BridetraSdk.getInstance().getActivity(),
                                        "网络请求超时，请稍候重试！");
                                BridetraSdk.getInstance().getViewController().getHostActivity()
                                        .resetViews();
                                BridetraSdk.getInstance().getViewController()
                                        .showView(ViewType.VT_UserLoginView,
                                                null);
                                break;
                            case 1000:
                                ToastUtil.show(BridetraSdk.getInstance().getActivity(),
                                        "服务异常，请稍候重试！");
                                BridetraSdk.getInstance().getViewController().getHostActivity()
                                        .resetViews();
                                BridetraSdk.getInstance().getViewController()
                                        .showView(ViewType.VT_UserLoginView,
                                                null);
                                break;
                            case 1001:
                                ToastUtil.show(BridetraSdk.getInstance().getActivity(),
                                        "网络异常，请稍候重试！");
                                BridetraSdk.getInstance().getViewController().getHostActivity()
                                        .resetViews();
                                BridetraSdk.getInstance().getViewController()
                                        .showView(ViewType.VT_UserLoginView,
                                                null);
                                break;
                            case 1004:
                                ToastUtil.show(BridetraSdk.getInstance().getActivity(),
                                        BridetraSdk.getInstance().getActivity()
                                        .getString(ResourceUtil.getStringId(
                                                BridetraSdk.getInstance().getActivity(), "dk_need_relogin")));
                                BridetraSdk.getInstance().getViewController().getHostActivity()
                                        .resetViews();
                                BridetraSdk.getInstance().getViewController()
                                        .showView(ViewType.VT_UserLoginView,
                                                null);
                                break;
                            default:
                                BridetraSdk.getInstance().getViewController().getHostActivity()
                                        .resetViews();
                                BridetraSdk.getInstance().getViewController()
                                        .showView(ViewType.VT_UserLoginView,
                                                null);
                                ToastUtil.show(BridetraSdk
                                        .getInstance().getActivity(), BridetraSdk.getInstance().getActivity()
                                        .getString(ResourceUtil.getStringId(
                                                BridetraSdk.getInstance().getActivity(), "dk_net_error")));
                                break;
                        }
                    }
                }, userName, token);
    }

    /**
     * Fallback entry when no cached signed account can be used. If the remember flag is set and
     * the last user has a stored name and password, it shows the auto-login view and logs in two
     * seconds later; otherwise it shows the login view.
     */
    public void autoLogin() {
        autoLoginStarted = false;

        rememberLogin = PreferenceStore.getInstance(BridetraSdk.getInstance()
                .getActivity()).getBoolean("dk_remember_login_state");

        // After a password change, the current user's stored password is cleared, so the
        // remembered login below finds no password and shows the login view.
        if (PreferenceStore.getInstance(BridetraSdk.getInstance().getActivity()).getBoolean("changePassword")
                && BridetraSdk.getInstance().getViewController().getUserStore().getCurrentUser() != null) {
            String userName = BridetraSdk.getInstance().getViewController().getUserStore()
                    .getCurrentUser().getUserName();
            BridetraSdk.getInstance().getViewController().getUserStore().clearPassword(userName);
        }

        // The change-password flag is cleared on every run, so the clearing above happens once per
        // change.
        PreferenceStore.getInstance(BridetraSdk.getInstance()
                .getActivity()).putBoolean("changePassword", false);

        if (rememberLogin) {
            // 回复默认
            autoLoginReady = true;

            // 加载自动登陆信息
            String currentLoginedUser = BridetraSdk.getInstance().getViewController().getUserStore()
                    .getLastLoginUser();
            SavedUser loginParams = BridetraSdk.getInstance().getViewController().getUserStore()
                    .findUser(currentLoginedUser);
            // No stored entry for the last user: the remember flag is cleared, so later runs go
            // straight to the login view.
            if (loginParams != null) {
                savedUsername = loginParams.getUserName();
                savedPassword = loginParams.getPassword();

                // A missing name or password shows the login view but leaves the remember flag as
                // it is.
                if (savedUsername == null || savedPassword == null) {
                    BridetraSdk.getInstance().getViewController().showView(ViewType.VT_UserLoginView,
                            null);
                } else {
                    AutoLoginParams params = new AutoLoginParams();
                    String userName = BridetraSdk.getInstance().getViewController().getUserStore()
                            .getNickname();
                    int loginMode = BridetraSdk.getInstance().getViewController().getUserStore()
                            .getLoginMode();
                    params.setAccount(userName);
                    params.setLoginMode(loginMode);
                    BridetraSdk.getInstance().getViewController().showView(ViewType.VT_AuToLoginView,
                            params);
                    // The two-second delay gives the auto-login view time to show; when it fires
                    // the view's button is disabled, and if autoLoginReady is false that one login
                    // is skipped and the flag is set back to true for the next run.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            setLoginButtonEnabled(false);
                            if (autoLoginReady) {
                                loginAndEnter(savedUsername, savedPassword, 0);
                            } else {
                                autoLoginReady = true;
                            }
                        }
                    }, 2 * 1000);
                }
            } else {
                PreferenceStore.getInstance(BridetraSdk.getInstance().getActivity())
                        .putBoolean("dk_remember_login_state", false);
                BridetraSdk.getInstance().getViewController().showView(ViewType.VT_UserLoginView,
                        null);
            }

        } else {
            BridetraSdk.getInstance().getViewController().showView(ViewType.VT_UserLoginView,
                    null);
        }

    }

    /**
     * Writes to a static button of the auto-login view, so that view must already have been built
     * by the showView call that comes before the delay.
     */
    public void setLoginButtonEnabled(boolean enabled) {
        AutoLoginDialogView.autoLoginButton.setEnabled(enabled);
    }

    /**
     * Main entry point. With the account cache enabled and a cached account whose six fields are
     * all present and whose type is an integer, it schedules the signed cached login after two
     * seconds; every other case, including a parse failure, falls back to autoLogin.
     */
    public void startLogin(LoginListener2 listener) {
        this.listener = listener;

        loginService = ApiManager.getInstance();

        Activity activity = BridetraSdk.getInstance().getActivity();
        if (SdkConfig.getInstance().isAccountCacheEnabled()) {
            if (AccountCache.hasCachedAccount()) {
                SavedAccount savedAccount;
                savedAccount = AccountCache.getCachedAccount();
                if (savedAccount != null) {
                    String strAppId = savedAccount.getAppId();
                    String strUserId = savedAccount.getUserId();
                    String strNonce = savedAccount.getNonce();
                    String strTime = savedAccount.getTime();
                    String strSign = savedAccount.getSign();
                    String strType = savedAccount.getType();
                    // Assigned before the null check, so password holds the sign even on paths
                    // that go on to autoLogin.
                    password = strSign;
                    if(strAppId != null && strUserId != null && strNonce != null
                            && strTime != null && strSign != null && strType != null) {
                        try {
                            accountType = Integer.parseInt(strType);
                        } catch (NumberFormatException e) {
                            // A type string that is not a number abandons the cached account, e.g.
                            // "abc" goes to autoLogin.
                            autoLogin();
                            return;
                        }
                        // Setting the remember flag here means that if the cached login fails, the
                        // remembered-user path is tried on the next start.
                        PreferenceStore.getInstance(activity).putBoolean("dk_remember_login_state", true);

                        autoLoginStarted = true;

                        AutoLoginParams loginParams = new AutoLoginParams();
                        loginParams.setLoginMode(accountType);
                        loginParams.setAccount(password);

                        BridetraSdk.getInstance().getViewController()
                                .showView(ViewType.VT_AuToLoginView,
                                        loginParams);
                        // Same two-second delay and autoLoginReady check as in autoLogin; the
                        // fields are read from savedAccount again when the timer fires rather than
                        // from the locals above.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                setLoginButtonEnabled(false);
                                if (autoLoginReady) {
                                    ApiManager.getInstance().cachedLogin(savedAccount.getAppId(),
                                            savedAccount.getUserId(), savedAccount.getSign(),
                                            savedAccount.getNonce(), savedAccount.getTime(),
                                            savedAccount.getType(), loginCallback);
                                } else {
                                    autoLoginReady = true;
                                }
                            }
                        }, 2 * 1000);
                    } else {
                        autoLogin();
                    }
                }else{
                    autoLogin();
                }
            }else{
                autoLogin();
            }
        }else{
            autoLogin();
        }
    }

    /**
     * Starts an SMS registration attempt. It registers the send receiver, builds the loading
     * dialog and resets the shared counters, then branches on network, SIM and the stored login
     * state. Every path that ends early unregisters the receiver through the receiverUnregistered
     * guard.
     */
    public void startSmsRegister(int mode, LoginListener2 loginListener) {
        loginMode = mode;
        listener = loginListener;
        BridetraSdk.getInstance().getViewController().getHostActivity()
                .registerReceiver(
                        smsSentReceiver,
                        new IntentFilter(
                                "SENT_SMS_ACTION"));

        loadingDialog = new LoadingDialog(BridetraSdk.getInstance().getViewController().getHostActivity(),
                LoginManager.this);
        // Must come before resetCounters, which calls smsVerifier.reset.
        if (smsVerifier == null) {
            smsVerifier = new SmsVerifier();
        }
        resetCounters();
        // Cleared only after registerReceiver, so the guarded unregister calls on later paths do
        // run.
        receiverUnregistered = false;

        loginState = BridetraSdk.getInstance().getViewController().getUserStore().getLoginState();
        savedUser = BridetraSdk.getInstance().getViewController().getUserStore().getCurrentUser();

        // No network: a long toast is shown and the receiver is released; the listener is not
        // called.
        if (NetworkUtil.isNetworkAvailable()) { // 如果有网络连接
            // With no SIM card, the register-view fallback is shown, because the text cannot be
            // sent.
            if (OperatorUtil
                    .hasSimCard()) { // 手机存在SIM卡
                // State 2 asks first: a dialog shows the saved nickname, the return button
                // releases the receiver and closes the dialog, and the register button starts
                // sending.
                if (loginState == 2) {
                    StatisticsManager.getInstance().recordAction("22");
                    StatisticsManager.getInstance().recordEvent(
                            BridetraSdk.getInstance().getActivity(),
                            "cp_phone_ask_statistic");

                    username = savedUser.getNickname();

                    loginDialog = DialogBuilder
                            .create(BridetraSdk
                                            .getInstance().getViewController()
                                            .getHostActivity(),
                                    "dk_user_login_dialog",
                                    "dk_user_login_dialog_landscape",
                                    ResourceUtil.getStyleId(
                                            BridetraSdk
                                                    .getInstance().getActivity(),
                                            "payment_dialog_style")).getDialog();

                    usernameView = (TextView) loginDialog
                            .findViewById(ResourceUtil.getId(
                                    BridetraSdk.getInstance().getActivity(),
                                    "dk_login_dialog_username"));
                    usernameView.setText(username);
                    loginDialog.show();

                    returnButton = (Button) loginDialog
                            .findViewById(ResourceUtil.getId(
                                    BridetraSdk.getInstance().getActivity(),
                                    "dk_login_dialog_return"));
                    registButton = (Button) loginDialog
                            .findViewById(ResourceUtil.getId(
                                    BridetraSdk.getInstance().getActivity(),
                                    "dk_login_dialog_regist"));
                    returnButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (!receiverUnregistered) {
                                BridetraSdk.getInstance().getViewController().getHostActivity()
                                        .unregisterReceiver(smsSentReceiver);
                                receiverUnregistered = true;
                            }
                            loginDialog.dismiss();
                        }
                    });
                    registButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            loginDialog.dismiss();

                            loadingDialog.showMessage("账号创建中...");
                            // The countdown starts right after the send is handed off, so the
                            // 60-second budget covers waiting for the send confirmation.
                            smsVerifier.sendRegisterSms();
                            smsVerifier.startCountdown();

                        }
                    });
                } else if (loginState == 1
                        || loginState == 3) {

                    loadingDialog.showMessage("账号创建中...");
                    smsVerifier.sendRegisterSms();
                    smsVerifier.startCountdown();

                } else if (loginState == 4) {
                    // State 4 first tries a token login with the saved account; loginSavedAccount
                    // falls back to sending the registration SMS if that fails.
                    smsVerifier.loginSavedAccount(
                            savedUser.getUserName(),
                            savedUser.getPassword(), loginMode);
                } else {

                    loadingDialog.showMessage("账号创建中...");
                    smsVerifier.sendRegisterSms();
                    smsVerifier.startCountdown();

                }
            } else {
                showCannotSendSms();
            }
        } else {
            Toast.makeText(
                    BridetraSdk.getInstance().getActivity(),
                    ResourceUtil.getStringId(BridetraSdk.getInstance().getActivity(), "dk_phone_send_msg_noNetwork"),
                    Toast.LENGTH_LONG).show();
            if (!receiverUnregistered) {
                BridetraSdk.getInstance().getViewController().getHostActivity()
                        .unregisterReceiver(smsSentReceiver);
                receiverUnregistered = true;
            }
        }
    }

    /**
     * Abandons an attempt: the loading dialog is closed, all HTTP requests are cancelled, the
     * countdown loop stops, pending verify retries are turned into no-ops by clearing canSendSms,
     * and the receiver is released.
     */
    public void cancelLogin() {
        loadingDialog.dismiss();
        HttpClient.getInstance().cancelAll();
        canSendSms = false;
        running = false;
        if (!receiverUnregistered) {
            BridetraSdk.getInstance().getViewController().getHostActivity()
                    .unregisterReceiver(smsSentReceiver);
            receiverUnregistered = true;
        }

    }

    /**
     * Re-arms every shared flag for a new attempt; each field is written directly, not through
     * addElapsedMillis.
     */
    private void resetCounters() {
        elapsedMillis = 0;
        awaitingSmsResult = true;
        running = true;
        canSendSms = true;
        smsLoginSucceeded = false;
        smsVerifier.reset();
    }

    /**
     * elapsedMillis is added to from the countdown thread and from main-thread callbacks; += on a
     * volatile is not atomic, so the lock keeps concurrent additions from being lost.
     */
    private synchronized void addElapsedMillis(long millis) {
        elapsedMillis += millis;
    }

    /**
     * The HttpCallback methods do nothing, so any events delivered to this instance, which is
     * handed to LoadingDialog, are dropped.
     */
    @Override
    public void onProgress(long total, long current, int id) {

    }

    @Override
    public void onSuccess(int responseCode, final ResponseData response, int id) {

    }

    @Override
    public void onEvent(HttpCallback.LoginEventInfo event, int id) {

    }

    @Override
    public void onError(int type, int data, int time, String msg) {

    }

    /**
     * 无法发送短信，转到注册页面
     */
    private void showCannotSendSms() {
        // Reached from a failed or late send confirmation, the countdown timeout, a missing SIM
        // card, and an exhausted 1013 retry. It uses the host activity's own showView to open the
        // register view.
        loadingDialog.dismiss();
        Toast.makeText(
                BridetraSdk.getInstance().getActivity(),
                ResourceUtil.getStringId(
                        BridetraSdk.getInstance().getActivity(),
                        "dk_phone_send_msg_cannotsendsms"),
                Toast.LENGTH_SHORT).show();
        BridetraSdk.getInstance().getViewController().getHostActivity()
                .showView(ViewType.VT_UserRegistView,
                        (Object) null);
        if (!receiverUnregistered) {
            BridetraSdk.getInstance().getViewController().getHostActivity()
                    .unregisterReceiver(smsSentReceiver);
            receiverUnregistered = true;
        }
    }

    /**
     * Inner class that sends the registration text, runs the countdown and verifies the result,
     * reading and writing the outer class's shared flags and elapsedMillis directly.
     */
    class SmsVerifier {

        /**
         * Timestamps of the previous and latest verification calls; a failed verification charges
         * the gap between them to elapsedMillis.
         */
        private long startTime;
        private long endTime;
        private Thread countdownThread;

        private void reset() {
            startTime = 0;
            endTime = 0;
        }

        /**
         * Starts a new countdown thread on every call. Each pass checks the budget before adding
         * 1,000 ms and sleeping one second, so with nothing else added the timeout branch runs on
         * the 61st pass, about 60 seconds in, and the thread exits on the next loop check because
         * running is then false.
         */
        private void startCountdown() {

            countdownThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (running) {
                        if (elapsedMillis >= 60 * 1000) {
                            // This runs on the countdown thread; the UI work that follows is
                            // posted to the host activity's UI thread.
                            if (!receiverUnregistered) {
                                BridetraSdk.getInstance().getViewController().getHostActivity()
                                        .unregisterReceiver(smsSentReceiver);
                                receiverUnregistered = true;
                            }
                            running = false;

                            BridetraSdk.getInstance().getViewController().getHostActivity()
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingDialog.dismiss();
                                            showCannotSendSms();
                                        }
                                    });
                        }
                        addElapsedMillis(1000);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
            countdownThread.start();
        }

        /**
         * Token login with the saved account for login state 4. On success it reports 1021 with
         * login type 0, sets the remember flag, releases the receiver and finishes the host
         * activity. On any failure it reports 1004 to the listener only for that code, then falls
         * back to sending the registration SMS and starting the countdown.
         */
        private void loginSavedAccount(String userName, String passwordMd5, final int loginMode) {
            loadingDialog.showMessage("正在登录...");
            ApiManager.getInstance().tokenLogin(new ApiCallback() {

                        @Override
                        public void onSuccess(int apiType, Object result) {
                            loadingDialog.dismiss();

                            LoginResponse loginResponse = (LoginResponse) result;
                            String username = loginResponse.getUserId();
                            String sessionID = loginResponse.getSessionId();
                            String nickname = BridetraSdk.getInstance()
                                    .getViewController().getUserStore()
                                    .getNickname();
                            listener.onLoginResult(1021,
                                    username, nickname, sessionID,
                                    0, loginResponse.getExtraInfo());

                            PreferenceStore.getInstance(
                                    BridetraSdk.getInstance().getActivity()).putBoolean("dk_remember_login_state",
                                    true);

                            if (!receiverUnregistered) {
                                BridetraSdk.getInstance().getViewController().getHostActivity()
                                        .unregisterReceiver(smsSentReceiver);
                                receiverUnregistered = true;
                            }
                            BridetraSdk.getInstance().getViewController().getHostActivity()
                                    .finish();
                        }

                        @Override
                        public void onFailure(int apiType, int errorCode, String msg) {
                            switch (errorCode) {
                                case 1004:
                                    listener.onLoginResult(1004,
                                            null, null, null, loginMode, null);
                                    break;
                                default:
                                    break;
                            }
                            // Runs for every error code, including 1004, so a failed saved-account
                            // login always continues with SMS registration.
                            sendRegisterSms();
                            startCountdown();

                        }
                    }, userName, passwordMd5);
        }

        /**
         * Builds and sends the registration text. The destination number comes from preferences:
         * with strategy "0" the key is chosen by the operator code ("1", "2", "3", else "all"),
         * and any other strategy uses "all".
         */
        private void sendRegisterSms() {
            StatisticsManager.getInstance().recordAction("19");
            StatisticsManager.getInstance().recordEvent(BridetraSdk.getInstance().getActivity(),
                    "cp_phone_statistic");

            String strategy = PreferenceStore.getInstance(BridetraSdk.getInstance().getActivity()).getString("strategy");
            String address = "";
            if ("0".equals(strategy)) {
                if ("1".equals(OperatorUtil.getOperator())) {
                    address = PreferenceStore.getInstance(BridetraSdk.getInstance().getActivity()).getString("cmcc");
                } else if ("2".equals(OperatorUtil.getOperator())) {
                    address = PreferenceStore.getInstance(BridetraSdk.getInstance().getActivity()).getString("cucc");
                } else if ("3".equals(OperatorUtil.getOperator())) {
                    address = PreferenceStore.getInstance(BridetraSdk.getInstance().getActivity()).getString("ctcc");
                } else {
                    address = PreferenceStore.getInstance(BridetraSdk.getInstance().getActivity()).getString("all");
                }
            } else {
                address = PreferenceStore.getInstance(BridetraSdk.getInstance().getActivity()).getString("all");
            }
            // The channel meta-data value is cut to seven characters, e.g. "abcdefghij" becomes
            // "abcdefg"; shorter values are used as they are.
            String channel = OperatorUtil.getMetaData("DUOKUSDK_CHANNEL");
            String good = RandomUtil.randomString(12);
            String channel7 = "";
            String good12 = "";
            if (channel.length() > 7) {
                channel7 = channel.substring(0, 7);
            } else {
                channel7 = channel;
            }

            // The random part is capped at 12 characters in case randomString returns a longer
            // string.
            if (good.length() > 12) {
                good12 = good.substring(0, 12);
            } else {
                good12 = good;
            }
            String appid = BridetraSdk.getInstance().getAppId();

            // The message template is read from preferences and filled with the app id, the
            // seven-character channel and the 12-character random part, in that order; verifySms
            // later sends this exact text.
            smsText = String.format(PreferenceStore.getInstance(BridetraSdk.getInstance().getActivity()).getString("format"),
                    appid, channel7, good12);

            SmsManager sm = SmsManager.getDefault();

            Intent sentMessageIntent = new Intent("SENT_SMS_ACTION");
            // Both PendingIntents use request code 0 and equal intents, so getBroadcast returns
            // the same PendingIntent twice, the second time with FLAG_UPDATE_CURRENT; the sent and
            // delivery reports therefore arrive as the same broadcast, and awaitingSmsResult makes
            // only the first count.
            PendingIntent sendIntent = PendingIntent.getBroadcast(
                    BridetraSdk.getInstance().getViewController().getHostActivity(), 0,
                    sentMessageIntent, 0);

            Intent deliverIntent = new Intent("SENT_SMS_ACTION");
            PendingIntent dpi = PendingIntent.getBroadcast(
                    BridetraSdk.getInstance().getViewController().getHostActivity(), 0,
                    deliverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            sm.sendTextMessage(address, null, smsText, sendIntent, dpi);
        }

        /**
         * Sends the registration text to smsLogin while canSendSms is set. On success it reports
         * 1021 with sessionId, username and nickname, in that order, and the SMS login mode. On
         * error 1013 it retries every 100 ms until the budget passes 60 seconds; codes 504, 1000
         * and 1001 show a toast, and every other code just closes the loading dialog.
         */
        private void verifySms() {
            if (canSendSms) {

                // Marks when this request is sent, so a failure can charge its round-trip time to
                // the budget.
                endTime = System.currentTimeMillis();

                ApiManager.getInstance().smsLogin(smsText,
                        new ApiCallback() {

                            @Override
                            public void onSuccess(int apiType, Object result) {
                                SmsLoginResponse smsLoginResponse = (SmsLoginResponse) result;
                                String sessionID = smsLoginResponse.getSessionId();
                                String nickname = smsLoginResponse.getNickname();
                                String username = smsLoginResponse.getUserName();
                                listener.onLoginResult(
                                        1021,
                                        sessionID,
                                        username,
                                        nickname,
                                        loginMode,
                                        smsLoginResponse.getExtraInfo());

                                // Set before the remember flag and the statistics event, so a 1013
                                // retry already posted checks it and does not start another
                                // request.
                                smsLoginSucceeded = true;
                                // Stores the remember flag for later autoLogin runs.
                                PreferenceStore.getInstance(
                                        BridetraSdk.getInstance().getActivity())
                                        .putBoolean("dk_remember_login_state",
                                                true);

                                loadingDialog.dismiss();
                                StatService.onEvent(BridetraSdk.getInstance().getViewController().getHostActivity(),
                                        "cp_phone_statistic",
                                        PreferenceStore.getInstance(BridetraSdk.getInstance().getViewController()
                                                .getHostActivity()).getString("mAppid"),
                                        1);

                            }

                            @Override
                            public void onFailure(int apiType, int errorCode, String msg) {
                                // The send time becomes startTime and now becomes endTime, so the
                                // charge is the round trip: a request sent at 1,000 ms that fails
                                // at 1,350 ms adds 350 ms.
                                startTime = endTime;
                                endTime = System.currentTimeMillis();

                                addElapsedMillis(endTime - startTime);

                                switch (errorCode) {
                                    case 504:
                                        loadingDialog.dismiss();
                                        ToastUtil
                                                .show(BridetraSdk
                                                        .getInstance().getActivity(),
                                                        "网络请求超时，请稍候重试！");
                                        break;
                                    case 1000:

                                        loadingDialog.dismiss();
                                        ToastUtil
                                                .show(BridetraSdk
                                                        .getInstance().getActivity(),
                                                        "服务异常，请稍候重试！");
                                        break;

                                    case 1001:
                                        loadingDialog.dismiss();
                                        ToastUtil
                                                .show(BridetraSdk
                                                        .getInstance().getActivity(),
                                                        BridetraSdk
                                                                .getInstance()
                                                                .getActivity()
                                                                .getResources()
                                                                .getString(
                                                                        ResourceUtil
                                                                                .getStringId(BridetraSdk
                                                                                                .getInstance()
                                                                                                .getActivity(),
                                                                                "dk_user_requesterror_net_dead")));
                                        break;
                                    case 1013:
                                        // Retries stop once a verification of this attempt has
                                        // succeeded, so a late retry cannot report a second
                                        // login.
                                        if (!smsLoginSucceeded) {

                                            // Strictly greater than 60,000, whereas the countdown
                                            // uses >=. With elapsedMillis at 15,000 and a 400 ms
                                            // round trip plus the 100 ms charge, about 90 retries
                                            // fit before this branch ends the attempt.
                                            if (elapsedMillis > 60 * 1000) {
                                                showCannotSendSms();
                                                loadingDialog.dismiss();
                                                break;
                                            }
                                            // Each retry charges its 100 ms delay in advance, on
                                            // top of the round-trip time already added above.
                                            addElapsedMillis(100);

                                            // 未超时则100毫秒后再次验证
                                            handler.postDelayed(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            verifySms();
                                                        }
                                                    }, 100);
                                        }
                                        break;
                                    default:
                                        // Any other code ends verification with only the loading
                                        // dialog closed; the listener is not called.
                                        loadingDialog.dismiss();
                                        break;
                                }
                            }
                        });
            }
        }

    }

}
