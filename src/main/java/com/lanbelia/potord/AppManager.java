/*
 * A single shared AppManager keeps a list of activities so that they can be finished one at a time
 * or all together. Only activities registered through addActivity are reached by the finish calls.
 */
package com.lanbelia.potord;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AppManager {
    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        activities.remove(activity);
        activity.finish();
    }

    public void finishAllActivity() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // The list is cleared after the loop and not inside it, because removing items during the
        // for-each would throw ConcurrentModificationException.
        activities.clear();
    }
}
