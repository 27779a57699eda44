/*
 * Keeps the running Application in a static field and records the screen width in pixels at
 * start-up, for CallBack's toasts and PxTransUtils scaling.
 */
package com.obtavio.bklib;

import android.app.Application;

public class BKApplication extends Application {
    public static int mScreenWidth;
    private static BKApplication sInstance;

    public static BKApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
    }
}
