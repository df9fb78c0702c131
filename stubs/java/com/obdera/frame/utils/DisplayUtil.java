// Stands in for the maker's frame library (com.obdera.frame.utils.DisplayUtil): screen size in pixels.
package com.obdera.frame.utils;

import android.content.Context;

public class DisplayUtil {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
