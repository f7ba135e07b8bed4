/*
 * Picks the name shown for a user.
 */
package com.gj.basemodule.utils;

import android.text.TextUtils;

public class NameUtils {

    /** 有备注时显示备注，否则显示昵称 */
    public static String getDisplayName(String nickname, String remark) {
        // E.g. remark "" with nickname null gives "", and remark "A" gives "A".
        return TextUtils.isEmpty(remark) ? (nickname == null ? "" : nickname) : remark;
    }
}
