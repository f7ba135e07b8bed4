package tv.zenlemex.core.log;

import android.util.Log;

public class LogUtils {

    public static void log(String tag, String msg, boolean show) {
        if (show) {
            Log.i(tag, msg);
        }
    }
}
