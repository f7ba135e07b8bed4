/*
 * Activity base class. onCreate stores the activity, calls initMembers, sets the layout, then runs
 * initWidgets, setEventsListeners and initData in that order. Subclasses supply the layout and
 * those three steps. initTitleData and handleMessage are empty hooks that onCreate does not call.
 */
package com.gj.basemodule.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

/**
 * Activity 基类：先 initMembers，设置布局后依次调用 initWidgets、setEventsListeners、initData
 */
public abstract class BaseMFragmentActivity extends FragmentActivity {

    protected final String TAG = getClass().getSimpleName();
    protected Activity mActivity;
    /** 进入页面的来源 */
    public static int fromType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Runs before setContentView, so views cannot be found here yet.
        initMembers();
        setContentView(getLayoutRes());
        initWidgets();
        setEventsListeners();
        // Receives the saved-state bundle, which is null on a first creation.
        initData(savedInstanceState);
    }

    protected abstract int getLayoutRes();

    protected abstract void initWidgets();

    protected abstract void setEventsListeners();

    protected abstract void initData(Bundle savedInstanceState);

    /** 成员初始化，在设置布局之前 */
    protected void initMembers() {
    }

    /** 标题栏 */
    protected void initTitleData() {
    }

    protected void handleMessage(Message message) {
    }
}
