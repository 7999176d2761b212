// Stand-in for the account SDK's toast helper (outside code, not rebuilt).
package com.bridetra.platform.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
