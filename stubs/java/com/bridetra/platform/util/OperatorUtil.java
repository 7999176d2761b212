// Stand-in for the account SDK's phone operator helper (outside code, not rebuilt). It reports no
// SIM card and no operator, so the SDK's one-tap SMS register never sends an SMS.
package com.bridetra.platform.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bridetra.platform.BridetraSdk;

public class OperatorUtil {
    public static boolean hasSimCard() {
        return false;
    }

    public static String getOperator() {
        return "";
    }

    /** A manifest meta-data value, or null. */
    public static String getMetaData(String key) {
        Context context = BridetraSdk.getInstance().getContext();
        try {
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return data == null ? null : data.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
