package com.gj.basemodule.model;

import android.content.SharedPreferences;

import com.google.gson.Gson;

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
    public String nickname;
    /** 真人认证：2 已认证，1 审核中，其他 未认证 */
    public int isTPAuth;
    /** 实名认证：1 已认证，0 审核中，2 未通过，-2 未提交 */
    public int identityVerifyStatus;
    /** 已绑定手机号 */
    public boolean isAuthMobile;
    /** 实名用户已登记手机号 */
    public boolean recordMobile;
    /** 个人简历，未填写时为 null */
    public Profile profile;

    /** 个人简历：status 0 审核中，1 通过 */
    public static class Profile {
        private int status;
        private String content;

        public int getStatus() {
            return status;
        }

        public String getContent() {
            return content;
        }
    }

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
        nickname = sp.getString("nickname", "");
        isTPAuth = Integer.parseInt(sp.getString("isTPAuth", "0"));
        identityVerifyStatus = Integer.parseInt(sp.getString("identityVerifyStatus", "-2"));
        isAuthMobile = Boolean.parseBoolean(sp.getString("isAuthMobile", "false"));
        recordMobile = Boolean.parseBoolean(sp.getString("recordMobile", "false"));
        profile = new Gson().fromJson(sp.getString("profile", null), Profile.class);
    }
}
