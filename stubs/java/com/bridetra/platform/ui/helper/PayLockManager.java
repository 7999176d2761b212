// Stand-in for the account SDK's payment lock (outside code, not rebuilt): locked while a payment
// is pending. The billing stand-in answers each order at once and unpaid, so none is ever pending.
package com.bridetra.platform.ui.helper;

public class PayLockManager {
    public static boolean isLocked() {
        return false;
    }
}
