// Stand-in for the account SDK's welcome banner (outside code, not rebuilt): a toast.
package com.bridetra.platform.view.common;

import android.content.Context;

import com.bridetra.platform.util.ToastUtil;

public class WelcomeView {
    public static void show(Context context, String name, String text) {
        ToastUtil.show(context, name + text);
    }
}
