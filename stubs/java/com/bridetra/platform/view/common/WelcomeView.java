// Stand-in for the account SDK's welcome banner (outside code, not rebuilt): a toast.
package com.bridetra.platform.view.common;

import android.content.Context;
import android.widget.Toast;

public class WelcomeView {
    public static void show(Context context, String name, String text) {
        Toast.makeText(context, name + text, Toast.LENGTH_SHORT).show();
    }
}
