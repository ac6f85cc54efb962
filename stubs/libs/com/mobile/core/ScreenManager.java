// Stand-in for com.mobile.core.ScreenManager (vendor helper library): remembers the activities
// added, so that removeAllActivity can finish them all.
package com.mobile.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ScreenManager {

    private static final ScreenManager INSTANCE = new ScreenManager();

    private final List<Activity> activities = new ArrayList<Activity>();

    private ScreenManager() {
    }

    public static ScreenManager getScreenManager() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeAllActivity() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
