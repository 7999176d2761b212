// Stand-in for the account SDK's platform and view controller (outside code, not rebuilt). It owns
// the SDK's LoginController, passes views and events to the host activity (DKContainerActivity)
// and keeps the user store (SdkConfig) and the session (SessionManager).
package com.bridetra.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bridetra.platform.account.LoginController;
import com.bridetra.platform.api.SessionManager;
import com.bridetra.platform.config.SdkConfig;
import com.bridetra.platform.types.EventType;
import com.bridetra.platform.types.ViewType;
import com.bridetra.platform.ui.DKContainerActivity;

public class PlatformSdk {
    private static final PlatformSdk INSTANCE = new PlatformSdk();
    private LoginController loginController;

    public static PlatformSdk getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return BridetraSdk.getInstance().getContext();
    }

    public Context getAppContext() {
        return getContext().getApplicationContext();
    }

    public DKContainerActivity getActivity() {
        return (DKContainerActivity) BridetraSdk.getInstance().getActivity();
    }

    public DKContainerActivity getHostActivity() {
        return getActivity();
    }

    public DKContainerActivity getDialogManager() {
        return getActivity();
    }

    public PlatformSdk getController() {
        return this;
    }

    public synchronized LoginController getLoginController() {
        if (loginController == null) {
            loginController = new LoginController();
        }
        return loginController;
    }

    public SdkConfig getUserStore() {
        return SdkConfig.getInstance();
    }

    public SessionManager getSessionInfo() {
        return SessionManager.getInstance();
    }

    public void showView(ViewType viewType, Object data) {
        getActivity().showView(viewType, data);
    }

    public void clearViews() {
        getActivity().resetViews();
    }

    /** An event goes to the view on show. */
    public void showEvent(EventType eventType, Object data, int flag) {
        getActivity().showEvent(eventType, data);
    }

    /** An event from an SDK handler goes to the login controller, as from the view on show. */
    public void dispatchEvent(EventType eventType, Object data, int flag) {
        getLoginController().dispatchEvent(getActivity().getViewType(), eventType, data, flag);
    }

    public void openActivity(Context context, Intent intent, IDKSDKCallBack callback) {
        DKProCallbackListener.callback = callback;
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
