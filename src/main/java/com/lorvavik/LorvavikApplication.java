/*
 * Runs once per process at startup and hands the application to xUtils, so the activities'
 * x.http() requests find the library initialized.
 */
package com.lorvavik;

import android.app.Application;

import org.xutils.x;

/**
 * Application start: xUtils needs x.Ext.init before the first x.http() call.
 */
public class LorvavikApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
