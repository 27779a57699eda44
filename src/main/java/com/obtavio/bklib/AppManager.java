/*
 * Single app-wide list of live activities: BKActivity adds itself in onCreate and removes itself
 * in onDestroy, and AppExit finishes every activity still listed.
 */
package com.obtavio.bklib;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The open BKActivities. */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> mActivities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public void AppExit(Context context, Boolean isBackground) {
        // Iterates over a copy, so the list may change during the loop without breaking it.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }
}
