/*
 * Looks up level badge icon addresses in the shared config's level map, building the key from a
 * prefix and the level number.
 */
package com.gj.basemodule.utils;

import com.gj.basemodule.common.AppConfig;

public class Utils {

    /** 财富等级图标地址（用户等级配置），未配置时为 null */
    public static String getWealthLevelUrl(int level) {
        // For level 3 the key looked up is "userlevel_3".
        return AppConfig.getInstance().mLevelConfigInfo.get("userlevel_" + level);
    }

    /** 魅力等级图标地址（主播等级配置），未配置时为 null */
    public static String getCharmLevelUrl(int level) {
        return AppConfig.getInstance().mLevelConfigInfo.get("user_anchor_" + level);
    }
}
