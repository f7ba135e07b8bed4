/*
 * Vibrates for the given milliseconds, and does nothing when the service is missing or the device
 * has no vibrator.
 */
package tv.zenlemex.core.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动等延时类操作
 */
public class DelayUtils {

    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(milliseconds);
        }
    }
}
