/*
 * Singleton that reads values from the local_config preferences file.
 */
package com.gj.basemodule.config;

import tv.zenlemex.core.util.UiUtils;

/**
 * 保存在本地的设置
 */
public class AppLocalConfig {

    public static final String SP_NAME = "local_config";
    public static final String KEY_VIDEO_SETTING = "videoSetting";

    private static final AppLocalConfig instance = new AppLocalConfig();

    public static AppLocalConfig getInstance() {
        return instance;
    }

    /**
     * 视频速配：1 匹配中，0 未匹配
     */
    public int getVideoSetting() {
        // Mode 0 is MODE_PRIVATE. A missing key reads as 0, meaning not matching.
        return UiUtils.getContext().getSharedPreferences(SP_NAME, 0).getInt(KEY_VIDEO_SETTING, 0);
    }
}
