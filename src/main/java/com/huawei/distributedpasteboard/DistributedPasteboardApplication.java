package com.huawei.distributedpasteboard;

import android.app.Application;

import app.tips.util.TipsUtils;

/**
 * The app's start: keeps the application context where the app's classes read it.
 */
public class DistributedPasteboardApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        TipsUtils.appContext = getApplicationContext();
    }
}
