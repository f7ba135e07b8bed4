package com.gj.basemodule.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPreferenceUtils {

    /** 默认配置文件，与 AppConfig 读取的文件相同 */
    private static final String DEFAULT_FILE = "cfg";

    public static void putString(Context context, String key, String value) {
        // commit() writes synchronously before returning.
        context.getSharedPreferences(DEFAULT_FILE, 0).edit().putString(key, value).commit();
    }

    /** Stores exactly these values in the file: keys of an earlier set are removed. */
    public static void putAll(Context context, String fileName, Map<String, String> values) {
        // clear() is applied before the puts at commit, whatever the call order, so an empty map
        // empties the file.
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, 0).edit().clear();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }
}
