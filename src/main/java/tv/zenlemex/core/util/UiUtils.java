package tv.zenlemex.core.util;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

public class UiUtils {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static void showToast(String msg) {
        Toast.makeText(sContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(@StringRes int resId) {
        showToast(sContext.getString(resId));
    }
}
