package com.huawei.distributedpasteboard;

import android.app.Application;
import android.content.Intent;

import app.tips.util.TipsUtils;

/**
 * The app's start: keeps the application context where the app's classes read it, and starts the
 * shared clipboard's service.
 */
public class DistributedPasteboardApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        TipsUtils.appContext = getApplicationContext();
        startService(new Intent(this, DistributedPasteboardService.class));
    }
}
