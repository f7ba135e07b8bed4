package com.gj.basemodule.model;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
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
    /** 个人签名 */
    public String signature;
    /** 个性标签 */
    public List<Tag> character;
    /** 兴趣标签（旧格式，不分类） */
    public List<Tag> interest;
    /** 按分类的兴趣标签 */
    public TagNew interestNew;
    /** 语音介绍：0 审核中，1 通过，其他为未录制 */
    public int audioStatus;
    /** 语音介绍的秒数 */
    public int audioLength;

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
        signature = sp.getString("signature", "");
        Gson gson = new Gson();
        character = gson.fromJson(sp.getString("character", null), new TypeToken<List<Tag>>() {}.getType());
        interest = gson.fromJson(sp.getString("interest", null), new TypeToken<List<Tag>>() {}.getType());
        interestNew = gson.fromJson(sp.getString("interestNew", null), TagNew.class);
        audioStatus = Integer.parseInt(sp.getString("audioStatus", "-1"));
        audioLength = Integer.parseInt(sp.getString("audioLength", "0"));
    }
}
