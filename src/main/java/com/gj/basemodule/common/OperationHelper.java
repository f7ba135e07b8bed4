/*
 * Sends custom analytics events through MobclickAgent using the app context. build returns a fresh
 * instance that holds no state.
 */
package com.gj.basemodule.common;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import tv.zenlemex.core.util.UiUtils;

/**
 * 运营统计（友盟自定义事件）
 */
public class OperationHelper {

    public static OperationHelper build() {
        return new OperationHelper();
    }

    public void onEvent(String event) {
        MobclickAgent.onEvent(UiUtils.getContext(), event);
    }

    /** 带目标用户 id 的事件 */
    public void onTargetUserEvent(String event, String userId) {
        Map<String, String> map = new HashMap<>();
        // The target user id is the only attribute, stored under the key targetUserId.
        map.put("targetUserId", userId);
        MobclickAgent.onEvent(UiUtils.getContext(), event, map);
    }
}
