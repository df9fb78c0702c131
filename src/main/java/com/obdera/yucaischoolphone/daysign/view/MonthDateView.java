/*
 * Sign-in month calendar: onDraw lays the shown month's days over a 7-column, 6-row grid, circling
 * today and dotting each signed day, and writes the year-month title into the attached TextView.
 * Flipping months and setTodayToView all go through setSelectYearMonth, which redraws.
 */
package com.obdera.yucaischoolphone.daysign.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obdera.yucaischoolphone.daysign.date.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 内容: 签到日历，已签到的日期画圆点标记，今天的日期用底色标出
 */
public class MonthDateView extends View {

    private static final int NUM_ROWS = 6;
    private static final int NUM_COLUMNS = 7;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 绘制的年月日，月份 0-11
    private int mSelYear, mSelMonth, mSelDay;
    // 今天，格式 日-月-年，月份 1-12
    private String mDate;
    /**
     * Day numbers (1-based) of the shown month to mark; setDaysHasThingList swaps null for an
     * empty list, so this is never null.
     */
    private List<Integer> daysHasThing = new ArrayList<>();
    private TextView tv_date;
    private int mDayColor = Color.parseColor("#000000");
    private int mTodayBGColor = Color.parseColor("#1FC2F3");
    private int mCircleColor = Color.parseColor("#FF9900");

    public MonthDateView(Context context) {
        this(context, null);
    }

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar c = Calendar.getInstance();
        mSelYear = c.get(Calendar.YEAR);
        mSelMonth = c.get(Calendar.MONTH);
        mSelDay = c.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int columnSize = getWidth() / NUM_COLUMNS;
        int rowSize = getHeight() / NUM_ROWS;
        // 15sp in pixels, so the numbers follow the user's font scale.
        mPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        int daySum = DateUtils.getDaysInMonth(mSelYear, mSelMonth);
        int startColumn = DateUtils.getFirstWeekday(mSelYear, mSelMonth);
        int[] today = parseDate();
        for (int i = 0; i < daySum; i++) {
            int day = i + 1;
            // The cell is offset by startColumn - 1: with startColumn 3, day 1 sits in column 2 of
            // row 0 and day 6 wraps to column 0 of row 1.
            int column = (i + startColumn - 1) % NUM_COLUMNS;
            int row = (i + startColumn - 1) / NUM_COLUMNS;
            float cx = column * columnSize + columnSize / 2f;
            float cy = row * rowSize + rowSize / 2f;
            // today holds a 1-based month, so it is matched against mSelMonth + 1; a bad or
            // missing date string gives null and no highlight.
            if (today != null && today[0] == day && today[1] == mSelMonth + 1 && today[2] == mSelYear) {
                mPaint.setColor(mTodayBGColor);
                canvas.drawCircle(cx, cy, Math.min(columnSize, rowSize) / 2.5f, mPaint);
            }
            if (daysHasThing.contains(day)) {
                mPaint.setColor(mCircleColor);
                canvas.drawCircle(cx, row * rowSize + rowSize * 0.85f, rowSize / 14f, mPaint);
            }
            mPaint.setColor(mDayColor);
            String text = String.valueOf(day);
            // Centres the text: half its width left of cx, with a baseline half the text height
            // below cy, since ascent is negative.
            canvas.drawText(text, cx - mPaint.measureText(text) / 2f, cy - (mPaint.ascent() + mPaint.descent()) / 2f, mPaint);
        }
        if (tv_date != null) {
            // Refreshed on each draw, so flipping months updates the title too; the month is shown
            // 1-based.
            tv_date.setText(mSelYear + "年" + (mSelMonth + 1) + "月");
        }
    }

    /** mDate 拆成 {日, 月, 年}，格式不对时为 null */
    private int[] parseDate() {
        try {
            // Any failure (null text, fewer than three parts, non-numbers) lands in the catch and
            // yields null.
            String[] ymd = mDate.split("-");
            return new int[]{Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2])};
        } catch (Exception e) {
            return null;
        }
    }

    private void setSelectYearMonth(int year, int month, int day) {
        mSelYear = year;
        mSelMonth = month;
        // Keeps the day within the new month: day 31 moving to a 30-day month becomes 30.
        mSelDay = Math.min(day, DateUtils.getDaysInMonth(year, month));
        invalidate();
    }

    /**
     * 日历向前翻一个月
     */
    public void onLeftClick() {
        // January (0) wraps to December of the previous year.
        if (mSelMonth == 0) {
            setSelectYearMonth(mSelYear - 1, 11, mSelDay);
        } else {
            setSelectYearMonth(mSelYear, mSelMonth - 1, mSelDay);
        }
    }

    /**
     * 日历向后翻一个月
     */
    public void onRightClick() {
        // December (11) wraps to January of the next year.
        if (mSelMonth == 11) {
            setSelectYearMonth(mSelYear + 1, 0, mSelDay);
        } else {
            setSelectYearMonth(mSelYear, mSelMonth + 1, mSelDay);
        }
    }

    /**
     * 设置显示年月的TextView
     */
    public void setTextView(TextView tv_date) {
        this.tv_date = tv_date;
        invalidate();
    }

    /**
     * 设置一个月中已签到的日期
     */
    public void setDaysHasThingList(List<Integer> days) {
        this.daysHasThing = days == null ? new ArrayList<Integer>() : days;
        invalidate();
    }

    /**
     * 设置今天 格式为 日-月-年
     */
    public void setDayMonthYear(String date) {
        // No invalidate here; the new date shows at the next redraw.
        this.mDate = date;
    }

    /**
     * 跳到某年某月，月份 0-11
     */
    public void setTodayToView(int year, int month, int selectDay) {
        setSelectYearMonth(year, month, selectDay);
    }
}
