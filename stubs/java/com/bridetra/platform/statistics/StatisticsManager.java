// Stand-in for the account SDK's statistics reporter (outside code, not rebuilt): reports nothing.
package com.bridetra.platform.statistics;

import android.content.Context;

public class StatisticsManager {
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public void recordAction(String action) {
    }

    public void reportAction(String action) {
        recordAction(action);
    }

    public void recordEvent(Context context, String event) {
    }

    public void onEvent(Context context, String event) {
        recordEvent(context, event);
    }
}
