/*
 * Reads and writes strings in named SharedPreferences files through the application context kept
 * by UiUtils; mode 0 is MODE_PRIVATE, and apply saves in the background.
 */
package com.zenlemex.storage;

import tv.zenlemex.core.util.UiUtils;

public class PreferenceHelper {

    public static final PreferenceHelper instance = new PreferenceHelper();

    public String getString(String file, String key, String defValue) {
        return UiUtils.getContext().getSharedPreferences(file, 0).getString(key, defValue);
    }

    public void putString(String file, String key, String value) {
        UiUtils.getContext().getSharedPreferences(file, 0).edit().putString(key, value).apply();
    }
}
