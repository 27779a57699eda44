package com.obtavio.bklib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Base application: keeps the screen width for the px helpers and lets AppManager track every activity.
 */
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
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppManager.getInstance().removeActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
