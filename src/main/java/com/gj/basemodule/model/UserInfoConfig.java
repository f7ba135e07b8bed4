package com.gj.basemodule.model;

import android.content.SharedPreferences;

import java.util.Map;

import tv.zenlemex.core.util.UiUtils;

/**
 * 当前登录用户的信息，保存在本地
 */
public class UserInfoConfig {

    private static final String SP_NAME = "user_info";
    private static volatile UserInfoConfig instance;

    public String id;
    public int aosStatus;
    /** 1 男，2 女 */
    public int sex;

    public static UserInfoConfig getInstance() {
        if (instance == null) {
            synchronized (UserInfoConfig.class) {
                if (instance == null) {
                    UserInfoConfig config = new UserInfoConfig();
                    config.readFromFile();
                    instance = config;
                }
            }
        }
        return instance;
    }

    public void updateFromMap(Map<String, String> map) {
        SharedPreferences.Editor editor = UiUtils.getContext().getSharedPreferences(SP_NAME, 0).edit();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
        readFromFile();
    }

    private void readFromFile() {
        SharedPreferences sp = UiUtils.getContext().getSharedPreferences(SP_NAME, 0);
        id = sp.getString("id", "");
        aosStatus = Integer.parseInt(sp.getString("aosStatus", "0"));
        sex = Integer.parseInt(sp.getString("sex", "0"));
    }
}
