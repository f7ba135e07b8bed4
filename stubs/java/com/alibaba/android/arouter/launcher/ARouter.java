/*
 * Stand-in for ARouter (com.alibaba:arouter-api), whose route table is never found in the host:
 * build(path) gives a Postcard; navigation() looks through the activities the app's manifest
 * declares for the one whose @Route has that path and starts it with the extras given.
 */
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;

public class ARouter {

    private static final ARouter instance = new ARouter();
    private static Context appContext;

    public static void init(Application application) {
        appContext = application;
    }

    /**
     * Unlike ARouter, which throws when init() has not been called, this stub always returns the
     * instance.
     */
    public static ARouter getInstance() {
        return instance;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    public static class Postcard {
        private final String path;
        private final Bundle extras = new Bundle();

        Postcard(String path) {
            this.path = path;
        }

        public Postcard withString(String key, String value) {
            extras.putString(key, value);
            return this;
        }

        /** Starts the activity routed at the path; nothing when no declared activity carries it. */
        public Object navigation() {
            Context ctx = appContext;
            Class<?> target = find(ctx, path);
            if (target == null) {
                return null;
            }
            ctx.startActivity(new Intent(ctx, target).putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return null;
        }

        private static Class<?> find(Context ctx, String path) {
            try {
                ActivityInfo[] activities = ctx.getPackageManager()
                        .getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
                for (ActivityInfo info : activities == null ? new ActivityInfo[0] : activities) {
                    Class<?> type = Class.forName(info.name);
                    Route route = type.getAnnotation(Route.class);
                    if (route != null && route.path().equals(path)) {
                        return type;
                    }
                }
            } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
                return null;
            }
            return null;
        }
    }
}
