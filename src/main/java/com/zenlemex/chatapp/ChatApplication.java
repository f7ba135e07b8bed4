/*
 * Application entry that, when the process starts, initialises UiUtils, then the AppConfig
 * singleton, then ARouter, each with this application.
 */
package com.zenlemex.chatapp;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.common.AppConfig;

import tv.zenlemex.core.util.UiUtils;

public class ChatApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        UiUtils.init(this);
        AppConfig.getInstance().init(this);
        ARouter.init(this);
    }
}
