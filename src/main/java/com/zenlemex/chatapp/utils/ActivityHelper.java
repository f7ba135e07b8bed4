/*
 * Holds an Activity reference until release clears it; after that, getActivity returns null.
 */
package com.zenlemex.chatapp.utils;

import android.app.Activity;

/**
 * 持有页面的 Activity，页面销毁时 release
 */
public class ActivityHelper {

    private Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void release() {
        activity = null;
    }
}
