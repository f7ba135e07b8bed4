/*
 * Measures time spent on a user's page by adding up each visible stretch between onResume and
 * onPause. onDestroy reports the total in whole seconds as an analytics event value. The three
 * methods must be called in lifecycle order.
 */
package com.gj.basemodule.utils;

import android.os.SystemClock;

import com.umeng.analytics.MobclickAgent;
import com.zenlemex.chatapp.utils.ActivityHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 他人主页的停留时长：可见时计时，页面销毁时上报（友盟计算事件）
 */
public class UserPageHelper {

    private final String userId;
    private final ActivityHelper helper;
    private long resumedAt;
    private long stayMillis;

    public UserPageHelper(String userId, ActivityHelper helper) {
        this.userId = userId;
        this.helper = helper;
    }

    public void onResume() {
        resumedAt = SystemClock.elapsedRealtime();
    }

    public void onPause() {
        // Adds only the time since the last onResume, so several resume/pause pairs sum up.
        stayMillis += SystemClock.elapsedRealtime() - resumedAt;
    }

    public void onDestroy() {
        // Nothing is reported once the helper has no activity.
        if (helper.getActivity() == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("targetUserId", userId);
        // Integer division drops the remainder, e.g. 59,999 ms reports 59 seconds.
        MobclickAgent.onEventValue(helper.getActivity(), "PersonalHomepageStayTime", map, (int) (stayMillis / 1000));
    }
}
