// Stand-in for Baidu's statistics SDK (outside code, not on a registry): reports nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void onEvent(Context context, String eventId, String label, int count) {
    }
}
