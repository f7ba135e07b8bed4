/*
 * Keeps the application context after init, tracks the activity last resumed, and shares click
 * timing for debouncing. init must run first, since every other method reads the fields it sets;
 * before it, getContext returns null and resource or toast calls fail. Callbacks registered on the
 * Application keep sTopActivity current.
 */
package tv.zenlemex.core.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

public class UiUtils {

    private static final long FAST_CLICK_INTERVAL = 500;

    private static Context sContext;
    private static long lastClickTime;
    private static Activity sTopActivity;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        // Far in the past but only half of Long.MIN_VALUE, so now - lastClickTime cannot overflow
        // and the first click is never fast.
        lastClickTime = Long.MIN_VALUE / 2;
        ((Application) sContext).registerActivityLifecycleCallbacks(new TopActivityCallbacks());
    }

    /** 当前在前台的页面（弹窗要用页面的 Context），没有时为 null */
    public static Activity getTopActivity() {
        return sTopActivity;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static int getColor(@ColorRes int resId) {
        return sContext.getColor(resId);
    }

    public static void showToast(String msg) {
        Toast.makeText(sContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(@StringRes int resId) {
        showToast(sContext.getString(resId));
    }

    public static void showResToast(@StringRes int resId) {
        showToast(resId);
    }

    public static String getString(@StringRes int resId) {
        return sContext.getString(resId);
    }

    public static String getString(@StringRes int resId, Object... args) {
        return sContext.getString(resId, args);
    }

    public static int getColorByName(String name) {
        // An unknown name gives id 0, which getColor rejects with Resources.NotFoundException.
        return sContext.getColor(sContext.getResources().getIdentifier(name, "color", sContext.getPackageName()));
    }

    /** 按名称查找图片资源 id，找不到时为 0 */
    public static int getDrawableByName(String name) {
        return sContext.getResources().getIdentifier(name, "drawable", sContext.getPackageName());
    }

    /**
     * 防抖：距上次有效点击不足间隔（默认 500 毫秒）时返回 true
     */
    public static boolean isFastClick(long... interval) {
        // Only the first interval is used; without one the gap is 500 ms.
        long gap = interval.length > 0 ? interval[0] : FAST_CLICK_INTERVAL;
        long now = SystemClock.elapsedRealtime();
        // A rejected click leaves lastClickTime alone, so the gap counts from the last accepted
        // click: after one accepted at 1000, a click at 1300 is fast and one at 1600 is accepted.
        if (now - lastClickTime < gap) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    private static class TopActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            // The last resumed activity becomes the top one; pausing does not clear it.
            sTopActivity = activity;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clears only when the destroyed activity is still the top one, so destroying a
            // background activity keeps the newer one.
            if (sTopActivity == activity) {
                sTopActivity = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
