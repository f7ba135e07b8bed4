/*
 * Public-field profile data for another user. The profile model changes online on it, and the
 * profile fragment changes followersNum on it directly.
 */
package com.zenlemex.chatapp.friends.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 他人主页的用户信息
 */
public class OtherUserBean {
    public String id;
    public String beautyId;
    public String nickname;
    public String headPic;
    /** 生日，格式 yyyy-MM-dd */
    public String birthday;
    public String signature;
    /** 0 普通，1/4 月度，2 季度，3 年度 */
    public int vipLevel;
    /** 1 男，2 女 */
    public String sex;
    public String audioUrl;
    /** 语音介绍时长（秒） */
    public int audioLength;
    public String dvUrl;
    /** 2 为已认证 */
    public int isTPAuth;
    /** 1 为已实名 */
    public int identityVerify;
    public boolean isAuthMobile;
    /** 新人 */
    public boolean novice;
    public boolean online;
    /**
     * Starts as an empty list, so code that walks the gallery has a list even before any album is
     * added.
     */
    public List<AlbumBean> gallery = new ArrayList<>();
    public int followersNum;
    public int followingNum;

    public boolean isOnline() {
        return online;
    }
}
