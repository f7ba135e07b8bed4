/*
 * Singleton for account flags. isLoggedIn lives only in memory, while the date-guide flag is
 * stored in the private account preferences file.
 */
package com.gj.basemodule.account;

import android.content.SharedPreferences;

import tv.zenlemex.core.util.UiUtils;

/**
 * 账号相关的本地状态
 */
public class AccountManager {

    private static final String SP_NAME = "account";
    private static final String KEY_DATE_GUIDE_SHOWN = "date_guide_shown";
    private static final AccountManager instance = new AccountManager();

    /** 已登录（登录成功后由登录流程置为 true） */
    public boolean isLoggedIn;

    public static AccountManager getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        // Mode 0 is MODE_PRIVATE. The preferences are looked up from the app context on every
        // call.
        return UiUtils.getContext().getSharedPreferences(SP_NAME, 0);
    }

    /** 视频约会引导是否还未展示过 */
    public boolean needShowDateGuide() {
        // When nothing is stored the value reads as false, so the guide counts as not shown until
        // setDateGuideShown(true) is called.
        return !sp().getBoolean(KEY_DATE_GUIDE_SHOWN, false);
    }

    public void setDateGuideShown(boolean shown) {
        // apply writes to disk asynchronously.
        sp().edit().putBoolean(KEY_DATE_GUIDE_SHOWN, shown).apply();
    }
}
