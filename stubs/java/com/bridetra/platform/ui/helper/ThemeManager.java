// Stand-in for the account SDK's theme manager (outside code, not rebuilt): picks the portrait or
// landscape layout by the SDK activity's orientation.
package com.bridetra.platform.ui.helper;

import android.app.Activity;
import android.content.res.Configuration;

import com.bridetra.platform.BridetraSdk;
import com.bridetra.platform.util.ResourceUtil;

public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();
    private boolean suspensionEnabled;

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public boolean isLandscape() {
        return BridetraSdk.getInstance().getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public int chooseLayout(Activity activity, String portraitLayout, String landscapeLayout) {
        return ResourceUtil.getLayoutId(activity, isLandscape() ? landscapeLayout : portraitLayout);
    }

    public void setSuspensionEnabled(boolean enabled) {
        suspensionEnabled = enabled;
    }
}
