// Stand-in for the account SDK's preferences (outside code, not rebuilt): the SharedPreferences
// file "bridetra_sdk".
package com.bridetra.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * get and getInstance both wrap the private "bridetra_sdk" preferences anew; absent keys read null
 * or false.
 */
public class PreferenceStore {
    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("bridetra_sdk", Context.MODE_PRIVATE);
    }

    public static PreferenceStore get(Context context) {
        return new PreferenceStore(context);
    }

    public static PreferenceStore getInstance(Context context) {
        return get(context);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
