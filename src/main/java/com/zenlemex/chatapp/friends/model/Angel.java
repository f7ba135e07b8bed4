/*
 * Read-only holder for a user's guardian angel and the intimacy numbers around it. Its fields have
 * only getters, and isNull reports no angel whenever uid is null or an empty string.
 */
package com.zenlemex.chatapp.friends.model;

import android.text.TextUtils;

/**
 * 用户的守护天使；没有 uid 表示还没有天使
 */
public class Angel {
    private String uid;
    private String nickname;
    private String headPic;
    private int intimacyLevel;
    private String levelName;
    /** 成为天使所需的亲密值 */
    private int minIntimacy;
    /** 我与该用户的亲密值 */
    private int myIntimacy;

    /** 没有天使信息 */
    public boolean isNull() {
        return TextUtils.isEmpty(uid);
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadPic() {
        return headPic;
    }

    public int getIntimacyLevel() {
        return intimacyLevel;
    }

    /**
     * The String field is returned as a CharSequence, so callers can pass it straight to
     * TextView.setText.
     */
    public CharSequence getLevelName() {
        return levelName;
    }

    public int getMinIntimacy() {
        return minIntimacy;
    }

    public int getMyIntimacy() {
        return myIntimacy;
    }
}
