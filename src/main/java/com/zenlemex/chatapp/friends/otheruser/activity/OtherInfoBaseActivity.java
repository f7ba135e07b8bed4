package com.zenlemex.chatapp.friends.otheruser.activity;

import com.gj.basemodule.base.BaseMFragmentActivity;

/**
 * 他人信息页面的基类
 */
public abstract class OtherInfoBaseActivity extends BaseMFragmentActivity {
}
