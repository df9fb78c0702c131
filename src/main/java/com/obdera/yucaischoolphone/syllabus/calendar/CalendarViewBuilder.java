/*
 * Builds arrays of count calendar views for a pager to cycle through, each view made with the same
 * arguments. Every view gets the same signedDates list and callback objects, so a change to that
 * list is seen by all of them. The short overload starts from the current month with a null
 * startTime.
 */
package com.obdera.yucaischoolphone.syllabus.calendar;

import android.content.Context;

import com.obdera.yucaischoolphone.syllabus.widget.CalendarView;
import com.obdera.yucaischoolphone.syllabus.widget.CalendarWeekView;

import java.util.ArrayList;

/**
 * 日历控件工厂：为翻页控件创建一组循环使用的月历或周历
 */
public class CalendarViewBuilder {

    /**
     * 从本月开始的月历
     */
    public CalendarView[] createCalendarViews(Context context, int count, ArrayList<String> signedDates,
                                              CalendarView.CallBack callBack) {
        return createCalendarViews(context, count, true, null, signedDates, callBack);
    }

    /**
     * @param today     为true时从本月开始，否则从startTime（yyyy-MM-dd）所在月开始
     */
    public CalendarView[] createCalendarViews(Context context, int count, boolean today, String startTime,
                                              ArrayList<String> signedDates, CalendarView.CallBack callBack) {
        // A count of 0 gives an empty array, and a negative count throws
        // NegativeArraySizeException.
        CalendarView[] views = new CalendarView[count];
        for (int i = 0; i < count; i++) {
            views[i] = new CalendarView(context, today, startTime, signedDates, callBack);
        }
        return views;
    }

    /**
     * @param today     为true时从本周开始，否则从startTime（yyyy-MM-dd）所在周开始
     */
    public CalendarWeekView[] createCalendarWeekViews(Context context, int count, boolean today, String startTime,
                                                      ArrayList<String> signedDates, CalendarWeekView.CallBack callBack) {
        // Same pattern as the month views, one CalendarWeekView per slot.
        CalendarWeekView[] views = new CalendarWeekView[count];
        for (int i = 0; i < count; i++) {
            views[i] = new CalendarWeekView(context, today, startTime, signedDates, callBack);
        }
        return views;
    }
}
