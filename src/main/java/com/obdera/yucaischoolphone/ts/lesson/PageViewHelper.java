/*
 * Records one page visit with EventTracker for the given context, and only when a page view is
 * passed.
 */
package com.obdera.yucaischoolphone.ts.lesson;

import android.content.Context;
import android.view.View;

import com.analytics.event.EventTracker;

/**
 * 页面统计: 页面回到前台时记录一次页面访问
 */
public class PageViewHelper {

    public static void apply(View page, Context context) {
        if (page != null) {
            EventTracker.onPageResume(context);
        }
    }
}
