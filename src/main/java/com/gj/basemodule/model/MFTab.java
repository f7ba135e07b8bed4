/*
 * Tab settings object that converts itself to JSON and restores itself from it.
 */
package com.gj.basemodule.model;

import android.text.TextUtils;

import tv.zenlemex.core.util.JsonUtils;

public class MFTab {

    public String toJson() {
        return JsonUtils.getInstance().toJson(this);
    }

    /**
     * 未保存过时返回默认配置
     */
    public static MFTab fromJson(String json) {
        MFTab tab = TextUtils.isEmpty(json) ? null : JsonUtils.getInstance().fromJson(json, MFTab.class);
        // Empty input and a null parse result both yield a new default MFTab, so the result is
        // never null.
        return tab == null ? new MFTab() : tab;
    }
}
