// Stand-in for the account SDK's cached-account reader (outside code, not rebuilt): this build
// caches no account.
package com.bridetra.platform.util;

import com.bridetra.platform.user.SavedAccount;

public class AccountCache {
    public static boolean hasCachedAccount() {
        return false;
    }

    public static SavedAccount getCachedAccount() {
        return null;
    }
}
