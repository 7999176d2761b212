// Stand-in for the account SDK's entry singleton (outside code, not rebuilt). Its activity is the
// SDK's host activity, DKContainerActivity, which registers itself when it is created.
package com.bridetra.platform;

import android.app.Activity;
import android.content.Context;

import com.bridetra.platform.util.PreferenceStore;

public class BridetraSdk {
    private static final BridetraSdk INSTANCE = new BridetraSdk();
    private Activity activity;

    public static BridetraSdk getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    /** The app id that the SDK keeps in its preferences under "mAppid". */
    public String getAppId() {
        return PreferenceStore.get(activity).getString("mAppid");
    }

    public PlatformSdk getPlatform() {
        return PlatformSdk.getInstance();
    }

    public PlatformSdk getViewController() {
        return PlatformSdk.getInstance();
    }

    public PlatformSdk getViewManager() {
        return PlatformSdk.getInstance();
    }
}
