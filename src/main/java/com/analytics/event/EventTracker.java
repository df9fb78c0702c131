package com.analytics.event;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * The app's analytics facade: events, sessions and pages go to Umeng's MobclickAgent.
 */
public class EventTracker {

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    /** A page is named after the class of its activity. */
    public static void onPageResume(Context activity) {
        MobclickAgent.onPageStart(activity.getClass().getSimpleName());
        MobclickAgent.onResume(activity);
    }

    public static void onPagePause(Context activity) {
        MobclickAgent.onPageEnd(activity.getClass().getSimpleName());
        MobclickAgent.onPause(activity);
    }
}
