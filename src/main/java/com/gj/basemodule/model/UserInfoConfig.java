/*
 * Keeps the logged-in user's data as a lazily created singleton backed by the "user_info"
 * SharedPreferences file, where every value is stored as a string. Changes go through
 * updateFromMap, which writes the given keys and then re-reads all fields, so the public fields
 * always mirror the file after a write. Numbers and booleans are parsed from strings on each read.
 * Tag lists, the base-info map, the category tags and the profile are stored as JSON and rebuilt
 * with JsonUtils. Assigning a public field directly is not persisted and is overwritten by the
 * next re-read.
 */
package com.gj.basemodule.model;

import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.zenlemex.core.util.JsonUtils;
import tv.zenlemex.core.util.UiUtils;

/**
 * 当前登录用户的信息，保存在本地
 */
public class UserInfoConfig {

    private static final String SP_NAME = "user_info";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully read object to other
     * threads.
     */
    private static volatile UserInfoConfig instance;

    public String id;
    public String headPic;
    public String nickname;
    public String signature;
    /** 生日，年-月-日 */
    public String birthday;
    /** 个性标签 */
    public List<Tag> character;
    /** 兴趣标签（老格式） */
    public List<Tag> interest;
    /** 兴趣标签（按分类的新格式） */
    public TagNew interestNew;
    /** 基础资料：标题 -> 选中的选项 */
    public Map<String, String> baseInfo;
    /** 资料是否完整 */
    public int full;
    /** 头像：0 审核中，1 已通过 */
    private int headPicStatus;
    /** 是否有通过审核的头像 */
    public boolean hasPic;
    /** 真人认证：2 已认证，1 审核中，其他未认证 */
    public int isTPAuth;
    /** 实名认证：1 已认证，0 审核中，-2 未提交，2 未通过 */
    public int identityVerifyStatus;
    public boolean isAuthMobile;
    /** 实名时登记了手机号 */
    public boolean recordMobile;
    /** 交友规范得分，"-1" 为未答题 */
    public String normScore;
    /** 语音介绍：0 审核中，1 已通过，其他为未录制 */
    public int audioStatus;
    /** 语音介绍时长（秒） */
    public int audioLength;
    /** 个人简历 */
    public ProfileBean profile;
    /** 资料完成进度 */
    public String processOfFillingData;
    /** 完成认证、发动态、填基础资料的奖励说明 */
    public String verifyBean;
    public String momentBean;
    public String baseInfoBean;
    /** 女用户发动态的审核门槛：null 为不限，false 不能发 */
    public Boolean femaleAuditDoor;
    public int aosStatus;
    /** 1 男，2 女 */
    public int sex;
    /** 视频约会：1 开启，0 关闭 */
    public int datingStatus;
    /** 自动接听 */
    private boolean autoCallStatus;

    /**
     * The first call reads the whole file on the calling thread; later calls return the same
     * object without locking.
     */
    public static UserInfoConfig getInstance() {
        if (instance == null) {
            synchronized (UserInfoConfig.class) {
                if (instance == null) {
                    // The config is read completely before it is assigned to instance, so no
                    // thread sees a half-filled object.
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

    /**
     * Stored as "1"/"0" because readFromFile treats only "1" as on.
     */
    public void setAutoCallStatus(boolean status) {
        updateFromMap(Collections.singletonMap("autoCallStatus", status ? "1" : "0"));
    }

    public void switchVideoDate(boolean open) {
        updateFromMap(Collections.singletonMap("datingStatus", open ? "1" : "0"));
    }

    public boolean isAvatarUnderReview() {
        return headPicStatus == 0;
    }

    /**
     * Keys must match those read in readFromFile, and numeric keys need integer strings, or the
     * re-read throws NumberFormatException. Keys not in the map keep their stored values. commit
     * writes synchronously before the re-read, so the fields reflect the new values when this
     * returns.
     */
    public void updateFromMap(Map<String, String> map) {
        SharedPreferences.Editor editor = UiUtils.getContext().getSharedPreferences(SP_NAME, 0).edit();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
        readFromFile();
    }

    /**
     * Missing keys fall back to defaults, e.g. sex "0" so isFemale is false until sex is stored as
     * "2".
     */
    private void readFromFile() {
        SharedPreferences sp = UiUtils.getContext().getSharedPreferences(SP_NAME, 0);
        id = sp.getString("id", "");
        aosStatus = Integer.parseInt(sp.getString("aosStatus", "0"));
        sex = Integer.parseInt(sp.getString("sex", "0"));
        datingStatus = Integer.parseInt(sp.getString("datingStatus", "0"));
        autoCallStatus = "1".equals(sp.getString("autoCallStatus", "0"));
        readProfile(sp);
    }

    private void readProfile(SharedPreferences sp) {
        JsonUtils json = JsonUtils.getInstance();
        headPic = sp.getString("headPic", "");
        nickname = sp.getString("nickname", "");
        signature = sp.getString("signature", "");
        birthday = sp.getString("birthday", "");
        // A missing key passes null to JsonUtils; the result for null input depends on JsonUtils.
        character = json.fromJsonByType(sp.getString("character", null), new TypeToken<List<Tag>>() {}.getType());
        interest = json.fromJsonByType(sp.getString("interest", null), new TypeToken<List<Tag>>() {}.getType());
        interestNew = json.fromJson(sp.getString("interestNew", null), TagNew.class);
        // LinkedHashMap keeps the titles in the stored JSON order.
        baseInfo = json.fromJsonByType(sp.getString("baseInfo", null), new TypeToken<LinkedHashMap<String, String>>() {}.getType());
        full = Integer.parseInt(sp.getString("full", "0"));
        // Defaults to "1", so with no stored status isAvatarUnderReview returns false.
        headPicStatus = Integer.parseInt(sp.getString("headPicStatus", "1"));
        hasPic = Boolean.parseBoolean(sp.getString("hasPic", "false"));
        isTPAuth = Integer.parseInt(sp.getString("isTPAuth", "0"));
        // Defaults to -2, meaning not submitted.
        identityVerifyStatus = Integer.parseInt(sp.getString("identityVerifyStatus", "-2"));
        isAuthMobile = Boolean.parseBoolean(sp.getString("isAuthMobile", "false"));
        recordMobile = Boolean.parseBoolean(sp.getString("recordMobile", "false"));
        normScore = sp.getString("normScore", "-1");
        audioStatus = Integer.parseInt(sp.getString("audioStatus", "-1"));
        audioLength = Integer.parseInt(sp.getString("audioLength", "0"));
        profile = json.fromJson(sp.getString("profile", null), ProfileBean.class);
        processOfFillingData = sp.getString("processOfFillingData", "0");
        verifyBean = sp.getString("verifyBean", "");
        momentBean = sp.getString("momentBean", "");
        baseInfoBean = sp.getString("baseInfoBean", "");
        // A missing key leaves femaleAuditDoor null (no limit); any stored text other than "true"
        // (case-insensitive) becomes false.
        String door = sp.getString("femaleAuditDoor", null);
        femaleAuditDoor = door == null ? null : Boolean.valueOf(door);
    }
}
