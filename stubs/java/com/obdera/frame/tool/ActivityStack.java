// Stands in for the maker's activity stack: keeps the open activities in start order, so that the current one can
// be found and all (or all of one class) finished.
package com.obdera.frame.tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public static void add(Activity activity) {
        INSTANCE.pushActivity(activity);
    }

    public static void push(Activity activity) {
        INSTANCE.pushActivity(activity);
    }

    public static void addActivity(Activity activity) {
        INSTANCE.pushActivity(activity);
    }

    public synchronized void pushActivity(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void popActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Takes the activity off the stack and finishes it. */
    public void removeActivity(Activity activity) {
        popActivity(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public synchronized boolean isManaged(Activity activity) {
        return activities.contains(activity);
    }

    /** True when the activity is the last one open, so finishing it leaves the app. */
    public synchronized boolean shouldExit(Activity activity) {
        return activities.size() == 1 && activities.contains(activity);
    }

    /** Finishes every open activity, the given one included. */
    public synchronized void exit(Activity activity) {
        List<Activity> all = new ArrayList<Activity>(activities);
        activities.clear();
        for (Activity a : all) {
            a.finish();
        }
        activity.finish();
    }

    public synchronized Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }
}
