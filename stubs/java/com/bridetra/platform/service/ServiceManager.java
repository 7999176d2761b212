// Stand-in for the account SDK's floating-menu service starter (outside code, not rebuilt): the
// floating menu is not rebuilt, so starting it shows nothing.
package com.bridetra.platform.service;

import android.content.Context;

public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
    }
}
