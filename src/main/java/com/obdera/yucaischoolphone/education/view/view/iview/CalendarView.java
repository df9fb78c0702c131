/*
 * Lays out the selected month by finding the weekday column of day 1 and the month's day count. It
 * then calls the subclass hooks for the lines, and for each day the background, decoration, extra
 * content and text, in that order. A touch is resolved on release: a long, mostly sideways drag
 * becomes a month request to a slide listener, and anything else becomes a tap on the cell under
 * the press point. Drawing, touch handling and the month setters all read and change the same
 * selected year, month and day.
 */
package com.obdera.yucaischoolphone.education.view.view.iview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obdera.yucaischoolphone.education.bean.CalendarInfo;
import com.obdera.yucaischoolphone.education.theme.ThemeConfig;

import java.util.Calendar;
import java.util.List;

/**
 * A month of days in a 7-column grid starting on Sunday. A tap selects a day; a horizontal swipe
 * asks the listeners for the next or previous month, which the page shows with setRightDate or
 * setLeftDate once its data has loaded. Months are 0-11 here, 1-12 in CalendarInfo. Subclasses
 * draw each cell.
 */
public abstract class CalendarView extends View {

    private static final int NUM_COLUMNS = 7;
    /**
     * Only sizes the rows; a month fills four to six rows, so shorter months leave the lower rows
     * empty.
     */
    private static final int NUM_ROWS = 6;

    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected ThemeConfig theme;
    /**
     * Recomputed on every draw; both stay 0 until the first draw, which is why tap handling checks
     * that they are positive.
     */
    protected float columnSize, rowSize;
    protected int selYear, selMonth, selDay;
    /**
     * Today's date, taken once at construction and not refreshed afterwards.
     */
    protected int currYear, currMonth, currDay;
    protected List<CalendarInfo> calendarInfo;

    private float downX, downY;
    private OnDateClickListener dateClickListener;
    private OnRightSlideListener rightSlideListener;
    private OnLeftSlideListener leftSlideListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar c = Calendar.getInstance();
        currYear = selYear = c.get(Calendar.YEAR);
        currMonth = selMonth = c.get(Calendar.MONTH);
        currDay = selDay = c.get(Calendar.DAY_OF_MONTH);
        // Runs inside this constructor, before a subclass's own field initializers run, so an
        // implementation must not rely on them.
        createTheme();
    }

    protected abstract void createTheme();

    protected abstract void drawLines(Canvas canvas, int lines);

    protected abstract void drawBG(Canvas canvas, int col, int row, int day, int month, int year);

    protected abstract void drawDecor(Canvas canvas, int col, int row, int year, int month, int day);

    protected abstract void drawRest(Canvas canvas, int col, int row, int year, int month, int day);

    protected abstract void drawText(Canvas canvas, int col, int row, int year, int month, int day);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Without an exact height the grid takes 24/35 of the width; for example, a width of 700
        // gives 700*6*4/35 = 480, which is rows of 80 under columns of 100.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width * NUM_ROWS * 4 / (NUM_COLUMNS * 5);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        columnSize = getWidth() / (float) NUM_COLUMNS;
        rowSize = getHeight() / (float) NUM_ROWS;
        int days = daysInMonth(selYear, selMonth);
        int first = firstColumn();
        // Rounds up to whole weeks: a month starting in column 6 with 31 days needs (6+31+6)/7 = 6
        // lines, and 28 days from column 0 need 4.
        drawLines(canvas, (first + days + NUM_COLUMNS - 1) / NUM_COLUMNS);
        for (int day = 1; day <= days; day++) {
            int col = (first + day - 1) % NUM_COLUMNS;
            int row = (first + day - 1) / NUM_COLUMNS;
            drawBG(canvas, col, row, day, selMonth, selYear);
            drawDecor(canvas, col, row, selYear, selMonth, day);
            drawRest(canvas, col, row, selYear, selMonth, day);
            drawText(canvas, col, row, selYear, selMonth, day);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                // A swipe must travel more than one column width and more sideways than up or
                // down; anything shorter counts as a tap.
                if (Math.abs(dx) > columnSize && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    if (dx < 0 && rightSlideListener != null) {
                        // Only asks for the next month, with month 11 wrapping to 0 of the next
                        // year; the view itself does not move until setRightDate is called.
                        rightSlideListener.onRightSlideListener(selMonth == 11 ? selYear + 1 : selYear, (selMonth + 1) % 12, selDay);
                    } else if (dx > 0 && leftSlideListener != null) {
                        leftSlideListener.onLeftSlideListener(selMonth == 0 ? selYear - 1 : selYear, (selMonth + 11) % 12, selDay);
                    }
                } else if (columnSize > 0 && rowSize > 0) {
                    // Uses the press point, not the release point. With day 1 in column 3, a press
                    // in row 1, column 2 gives 7+2-3+1 = 7.
                    int day = (int) (downY / rowSize) * NUM_COLUMNS + (int) (downX / columnSize) - firstColumn() + 1;
                    if (day >= 1 && day <= daysInMonth(selYear, selMonth)) {
                        selDay = day;
                        invalidate();
                        if (dateClickListener != null) dateClickListener.onDateClick(selYear, selMonth, day);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The text marked for a date (month 0-11), or null when the date has no mark.
     */
    protected String iscalendarInfo(int year, int month, int day) {
        if (calendarInfo == null) return null;
        for (CalendarInfo info : calendarInfo) {
            // Adds 1 to the month because marks store months 1-12; the first matching mark wins.
            if (info.year == year && info.month == month + 1 && info.day == day) return info.describe;
        }
        return null;
    }

    public void setCalendarInfos(List<CalendarInfo> calendarInfos) {
        this.calendarInfo = calendarInfos;
        invalidate();
    }

    /** 显示下一个月 */
    public void setRightDate() {
        setMonth(selMonth == 11 ? selYear + 1 : selYear, (selMonth + 1) % 12);
    }

    /** 显示上一个月 */
    public void setLeftDate() {
        setMonth(selMonth == 0 ? selYear - 1 : selYear, (selMonth + 11) % 12);
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        this.dateClickListener = listener;
    }

    public void setRightOnRightSlideListener(OnRightSlideListener listener) {
        this.rightSlideListener = listener;
    }

    public void setOnLeftSlideListener(OnLeftSlideListener listener) {
        this.leftSlideListener = listener;
    }

    private void setMonth(int year, int month) {
        selYear = year;
        selMonth = month;
        // Keeps the selected day inside the new month; for example, 31 becomes 30 when moving into
        // a 30-day month.
        selDay = Math.min(selDay, daysInMonth(year, month));
        invalidate();
    }

    private int firstColumn() {
        Calendar c = Calendar.getInstance();
        c.set(selYear, selMonth, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this gives column 0-6 for day
        // 1.
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private static int daysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        // Setting day 1 keeps the date from rolling into a later month, so getActualMaximum
        // reports 28 to 31 for the requested month.
        c.set(year, month, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public interface OnDateClickListener {
        void onDateClick(int year, int month, int day);
    }

    public interface OnRightSlideListener {
        void onRightSlideListener(int year, int month, int day);
    }

    public interface OnLeftSlideListener {
        void onLeftSlideListener(int year, int month, int day);
    }
}
