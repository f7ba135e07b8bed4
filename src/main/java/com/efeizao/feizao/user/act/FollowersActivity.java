/*
 * Reuses FollowingActivity's list screen for a user's followers by overriding the request path and
 * the title. start builds its intent through the parent's intent helper.
 */
package com.efeizao.feizao.user.act;

import android.app.Activity;

import com.tianmeng.lianai.R;
import com.zenlemex.chatapp.mine.others.FollowingActivity;

/**
 * 某个用户的粉丝（关注 TA 的人），列表页同 FollowingActivity
 */
public class FollowersActivity extends FollowingActivity {

    public static final String FANS_LIST_PATH = "/user/fansList";

    public static void start(Activity activity, String userId, boolean isSelf, int fromType) {
        activity.startActivity(intent(activity, FollowersActivity.class, userId, isSelf, fromType));
    }

    @Override
    protected String listPath() {
        return FANS_LIST_PATH;
    }

    @Override
    protected int titleRes(boolean isSelf) {
        // The title depends on whether the list belongs to the viewer.
        return isSelf ? R.string.my_followers : R.string.ta_followers;
    }
}
