package com.gj.basemodule.model;

import android.content.SharedPreferences;

import java.util.Collections;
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
    /** 视频约会：1 开启，0 关闭 */
    public int datingStatus;
    /** 自动接听 */
    private boolean autoCallStatus;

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

    public boolean isFemale() {
        return sex == 2;
    }

    public boolean getAutoCallStatus() {
        return autoCallStatus;
    }

    public void setAutoCallStatus(boolean status) {
        updateFromMap(Collections.singletonMap("autoCallStatus", status ? "1" : "0"));
    }

    public void switchVideoDate(boolean open) {
        updateFromMap(Collections.singletonMap("datingStatus", open ? "1" : "0"));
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
        datingStatus = Integer.parseInt(sp.getString("datingStatus", "0"));
        autoCallStatus = "1".equals(sp.getString("autoCallStatus", "0"));
    }
}
