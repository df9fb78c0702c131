package com.obdera.yucaischoolphone.exam.newexam.util;

import android.content.Context;

/**
 * Screen measures for the question views.
 */
public class ScreenUtil {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
