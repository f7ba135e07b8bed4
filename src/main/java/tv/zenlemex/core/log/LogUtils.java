/*
 * Forwards tags and messages to android.util.Log: d and debug log at debug level, e and error at
 * error level, i at info level, and log at info level unless show is false, when nothing is
 * written.
 */
package tv.zenlemex.core.log;

import android.util.Log;

public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String tag, String msg) {
        log(tag, msg, true);
    }

    public static void log(String tag, String msg, boolean show) {
        if (show) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
