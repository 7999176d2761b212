// Stand-in for the account SDK's third-party account name mask (outside code, not rebuilt): keeps
// the first and last characters.
package com.bridetra.platform.util;

public class AccountNameFormatter {
    public static String format(String name) {
        if (name == null || name.length() <= 2) {
            return name;
        }
        return name.charAt(0) + "***" + name.charAt(name.length() - 1);
    }
}
