/*
 * Hosts another user's profile page inside a single fragment container. startWithType logs an
 * analytics event chosen by the entry type, then launches with the user id and type as extras.
 * initWidgets reuses the fragment already in the container or creates one from those extras. For a
 * non-empty id it also builds a page helper around a tracker, and the helper follows the
 * activity's resume, pause and destroy calls.
 */
package com.zenlemex.chatapp.friends.otheruser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.utils.FragmentUtils;
import com.gj.basemodule.utils.UserPageHelper;
import com.zenlemex.chatapp.friends.otheruser.fragment.OtherUserFragment;
import com.zenlemex.chatapp.utils.ActivityHelper;
import com.tianmeng.lianai.R;

/**
 * Route path under which this page can be opened through ARouter navigation.
 */
@Route(path = "/chat/OtherInfoActivity")
public class OtherInfoActivity extends OtherInfoBaseActivity {

    //用于打开指定用户信息界面Intent传值
    public static final String EXTRA_USER_ID = "USER_ID";
    /**
     * Entry type from the guess-you-like list; any other value counts as a plain profile click.
     */
    public static final int TYPE_GUESS_YOU_LIKE = 1;

    private OtherUserFragment userFragment;
    private UserPageHelper userHelper;
    private ActivityHelper tracker;

    //打开用户信息界面
    public static void start(Context ctx, String userId){
        startWithType(ctx, userId, 0);
    }

    /**
     * Example: type 1 logs "EnterGuessYouLike_PersonalHomepage", while 0 (what start passes) or
     * any other value logs "ClickPersonalHomepage". The event is logged before the activity
     * starts.
     */
    public static void startWithType(Context ctx, String userId, int type){
        String event = "ClickPersonalHomepage";
        if(type == TYPE_GUESS_YOU_LIKE){
            event = "EnterGuessYouLike_PersonalHomepage";
        }
        OperationHelper.build().onEvent(event);
        Intent in = new Intent(ctx, OtherInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_USER_ID, userId);
        in.putExtras(bundle);
        in.putExtra("type", type);
        ctx.startActivity(in);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_other_info;
    }

    @Override
    public void initWidgets() {
        // After a recreation the fragment manager has already restored the fragment into the
        // container, so it is looked up first.
        userFragment = (OtherUserFragment) getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        String userId = getIntent().getExtras().getString(EXTRA_USER_ID, "");
        // Adding only when none is found keeps a second fragment from stacking on top of the
        // restored one.
        if (userFragment == null) {
            // Read with the same "type" key startWithType writes; a missing value falls back to 0.
            int type = getIntent().getIntExtra("type", 0);
            userFragment = OtherUserFragment.newInstance(userId, type);
            FragmentUtils.addFragment(getSupportFragmentManager(), userFragment, R.id.frameContainer);
        }
        // The page helper and tracker are created only for a non-empty id, after recreation too.
        // The lifecycle methods below therefore null-check them.
        if(!TextUtils.isEmpty(userId)){
            tracker = new ActivityHelper(this);
            userHelper = new UserPageHelper(userId, tracker);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(null != userHelper){
            userHelper.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(null != userHelper){
            userHelper.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper was built with the tracker, so it is shut down before the tracker is
        // released.
        if(null != userHelper){
            userHelper.onDestroy();
        }
        if(null != tracker){
            tracker.release();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {}

    @Override
    protected void setEventsListeners() {}


}
