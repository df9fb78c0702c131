// Stand-in for the maker's framework (com.obdera.framework): remembers which activity is in front.
package com.obdera.framework.utils;

import android.app.Activity;

public class ActivityUtils {
    private static String runningActivityName;

    public static void setRunningActivityName(Activity activity) {
        runningActivityName = activity.getClass().getName();
    }

    public static String getRunningActivityName() {
        return runningActivityName;
    }
}
