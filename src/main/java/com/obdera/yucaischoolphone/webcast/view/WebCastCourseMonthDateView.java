/*
 * Custom view that draws a six-by-seven month grid, tints cells for days with a scheduled course,
 * and turns a tap into a selected day. The selected year, zero-based month and day decide which
 * month onDraw lays out. Each draw rebuilds dayGrid, which onDateTapped then uses to map a touch
 * point to a day number. Callers supply the course bean and a day-month-year marker first, then
 * move the month with setDate, previousMonth or nextMonth; each of these redraws. A heading
 * TextView, if set, is rewritten with the year and month while drawing.
 */
package com.obdera.yucaischoolphone.webcast.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.daysign.date.DateUtils;
import com.obdera.yucaischoolphone.webcast.bean.WebCastCourseBean;

import java.util.Calendar;

public class WebCastCourseMonthDateView extends View {

    /**
     * Each schedule's liveDay must already be filled in; onDraw compares it with day numbers 1 to
     * the month's length.
     */
    private WebCastCourseBean courseBean;

    private Paint paint;
    private TextView dateTextView;
    private OnDateClickListener dateClickListener;
    // 当前选取的日期
    private int selYear;
    /**
     * Zero-based like Calendar.MONTH; getSelMonth adds one for callers.
     */
    private int selMonth;
    private int selDay;
    // 日期字体的颜色
    private int dayColor = Color.parseColor("#000000");
    private int weekendColor = Color.parseColor("#FFFFFF");
    // 选中的颜色
    private int selectDayColor = Color.parseColor("#000000");
    // 选中时的背景颜色
    private int selectBGColor = Color.parseColor("#1FC2F3");
    // 当前日期的颜色
    private int currentColor = Color.parseColor("#FFFFFF");
    // 字体的基础大小
    private int daySize = 15;

    private int circleRadius = 30;

    private int scheduleIndex = -1;

    // 每个单元格的高度
    private int cellHeight;
    // 每个单元格的宽度
    private int cellWidth;
    // 坐标的X,Y
    private int downX = 0, downY = 0;
    /**
     * Rebuilt on every onDraw and null before the first draw. Cells with no day stay 0, which
     * onDateTapped treats as empty.
     */
    private int[][] dayGrid;// 日子的二维数组

    /**
     * Expected as day-month-year with a one-based month, matching what the dialog builds; onDraw
     * parses its three fields into markDay, markMonth and markYear.
     */
    private String dayMonthYear;
    private DisplayMetrics metrics;
    /**
     * Captured once at construction; todayMonth is zero-based.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    private int markYear;
    private int markMonth;
    private int markDay;
    private Bitmap todayIcon;
    private Bitmap lessonIcon;

    private int circleColor = Color.parseColor("#1E90FF");

    /**
     * Per-day flag: set by onDraw's schedule search and cleared after each cell, so it only holds
     * meaning between that search and drawSelectionHighlight.
     */
    private boolean hasSchedule = false;

    public WebCastCourseMonthDateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBitmaps();
        initDate();
    }

    public WebCastCourseMonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmaps();
        initDate();
    }

    public WebCastCourseMonthDateView(Context context) {
        super(context);
        initBitmaps();
        initDate();
    }

    private void initBitmaps() {
        paint = new Paint();
        paint.setAntiAlias(true);
        todayIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_today_lesson);
        lessonIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_dai_lesson);
    }


    /**
     * 初始化日期
     */
    private void initDate() {
        metrics = getResources().getDisplayMetrics();
        Calendar calendar = Calendar.getInstance();
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH);
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        this.setSelectedDate(todayYear, todayMonth, todayDay);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.updateCellSize();
        // 日期二位数组
        dayGrid = new int[6][7];
        // 修改字体大小
        float newSize = daySize * metrics.scaledDensity;
        // daySize is in scaled pixels; for example, 15 at a scaledDensity of 2 gives a 30 px text
        // size.
        paint.setTextSize(newSize);

        // firstDay is treated as one-based, so day one lands in column firstDay - 1.
        int daysCount = DateUtils.getDaysInMonth(selYear, selMonth);
        int firstDay = DateUtils.getFirstWeekday(selYear, selMonth);

        // Seven horizontal and eight vertical lines outline the grid in whatever colour the paint
        // currently holds.
        for (int t = 0; t < 7; t++) {
            canvas.drawLine(0, t * cellHeight, getWidth(), t * cellHeight, paint);
        }
        for (int x = 0; x < 8; x++) {
            canvas.drawLine(x * cellWidth, 0, x * cellWidth, getHeight(), paint);
        }

        for (int i = 0; i < daysCount; i++) {

            String date = i + 1 + "";
            // Worked example: with firstDay 3, day 1 (i = 0) goes to row 0, column 2, and day 6 (i
            // = 5) gives 7, which is row 1, column 0.
            int dayColoumn = (i + firstDay - 1) % 7;
            int dayRow = (i + firstDay - 1) / 7;

            dayGrid[dayRow][dayColoumn] = i + 1;

            LogUtil.d("---" + dayGrid[dayRow][dayColoumn]);

            int x = (int) (dayColoumn * cellWidth + (cellWidth - paint.measureText(date)) / 2);
            int y = (int) (dayRow * cellHeight + cellHeight / 2 - (paint.ascent() + paint.descent()) / 2);
            //---------- 拿到当前日期
            if (StringUtils.isNotEmpty(dayMonthYear)) {
                String[] timeKey = dayMonthYear.split("-");
                markDay = Integer.valueOf(timeKey[0]);
                markMonth = Integer.valueOf(timeKey[1]);
                markYear = Integer.valueOf(timeKey[2]);
            } else {
                dayMonthYear = "";
            }
            // Linear search for the first schedule whose liveDay equals this day; a duplicate day
            // keeps the first match.
            if (courseBean != null) {
                if (courseBean.scheduleList != null) {
                    for (int o = 0; o < courseBean.scheduleList.size(); o++) {
                        if (courseBean.scheduleList.get(o).liveDay == i + 1) {
                            hasSchedule = true;
                            scheduleIndex = o;
                            break;
                        }
                    }
                }
            }

            // 有课程的日子绘制背景
            drawSelectionHighlight(dayColoumn, dayRow, canvas);

            // 绘制日子文字
            drawDayLabel((int) (dayColoumn * cellWidth + (cellWidth - paint.measureText(date)) / 4),
                    (int) (dayRow * cellHeight + cellHeight / 2 - (paint.ascent() + paint.descent()) / 8), i + 1, canvas, date);


            //----- 标记日期为今天时绘制今日图标
            if (StringUtils.isNotEmpty(dayMonthYear) && markDay == todayDay && markMonth == todayMonth + 1 &&
                    markYear == todayYear && date.equals(todayDay + "")) {
                canvas.drawBitmap(todayIcon, dayColoumn * cellWidth + cellWidth / 2, dayRow * cellHeight + cellHeight / 16, paint);
            }
            // The heading is rewritten on every loop pass with the year and one-based month of the
            // selected date.
            if (dateTextView != null) {
                dateTextView.setTextColor(getResources().getColor(R.color.black));
                dateTextView.setText(selYear + "年" + (selMonth + 1) + "月");
            }
            // Both are reset so the next day starts its search unmarked.
            hasSchedule = false;
            scheduleIndex = -1;
        }
    }

    /**
     * 绘制有课程日子的背景
     */
    private void drawSelectionHighlight(int dayColoumn, int dayRow, Canvas canvas) {
        // Fills the whole cell with the lesson colour. drawDayLabel resets the paint to dayColor
        // right after, so the label is not drawn in the fill colour.
        if (courseBean != null && courseBean.scheduleList != null && courseBean.scheduleList.size() > 0 && hasSchedule) {
            paint.setColor(getResources().getColor(R.color.lesson_grid));
            canvas.drawRect(dayColoumn * cellWidth, dayRow * cellHeight, (dayColoumn * cellWidth)
                    + cellWidth, dayRow * cellHeight + cellHeight, paint);
        }

        hasSchedule = false;
    }

    /**
     * 绘制日子标签
     */
    private void drawDayLabel(int x, int y, int i, Canvas canvas, String date) {
        paint.setColor(dayColor);
        canvas.drawText(date, x, y, paint);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int moveX = (int) event.getX();
                int moveY = (int) event.getY();
                if (Math.abs(moveX - downX) < 10 && Math.abs(moveY - downY) < 10) {
                    performClick();
                    this.onDateTapped((moveX + downX) / 2, (moveY + downY) / 2);
                }
                break;
        }
        return true;
    }

    /**
     * 更新单元格高宽
     */
    private void updateCellSize() {
        // Integer division: a 705 px wide view gives 100 px cells, and the last 5 px are outside
        // every cell.
        cellWidth = getWidth() / 7;
        cellHeight = getHeight() / 6;
    }

    /**
     * 设置选中的日子
     */
    public void setSelectedDate(int year, int month, int day) {
        this.selYear = year;
        this.selMonth = month;
        this.selDay = day;
    }

    /**
     * 点击日期
     */
    private void onDateTapped(int x, int y) {
        // rx is the row, from y, and ry the column, from x, both capped to the grid. A cell
        // without a day is ignored.
        int rx = Math.min(y / cellHeight, 5);
        int ry = Math.min(x / cellWidth, 6);
        if (dayGrid[rx][ry] == 0) {
            return;
        }
        // The tapped day is selected within the same month and year. The redraw is requested
        // before the listener runs, so the listener can read the new selection.
        this.setSelectedDate(selYear, selMonth, dayGrid[rx][ry]);
        invalidate();
        if (dateClickListener != null) {
            dateClickListener.onDateClick();
        }
    }

    /**
     * 上一月
     */
    public void previousMonth() {

        // January becomes December of the previous year with the day kept. A day equal to the
        // current month's last day moves to the previous month's last day. Any other day number is
        // kept, capped at the month's length.
        int year = selYear;
        int month = selMonth;
        int day = selDay;

        // 如果是1月的话，变更为去年12月
        if (month == Calendar.JANUARY) {
            year = selYear - 1;
            month = Calendar.DECEMBER;
        } else if (DateUtils.getDaysInMonth(year, month) == day) {
            month = month - 1;
            day = DateUtils.getDaysInMonth(year, month);
        } else {
            month = month - 1;
            day = Math.min(day, DateUtils.getDaysInMonth(year, month));
        }
        this.setSelectedDate(year, month, day);
        invalidate();
    }

    /**
     * 下一月
     */
    public void nextMonth() {

        int year = selYear;
        int month = selMonth;
        int day = selDay;
        // 如果是12月的话，变更为来年1月
        if (month == Calendar.DECEMBER) {
            year = selYear + 1;
            month = Calendar.JANUARY;
        } else if (DateUtils.getDaysInMonth(year, month) == day) {
            month = month + 1;
            day = DateUtils.getDaysInMonth(year, month);
        } else {
            month = month + 1;
            day = Math.min(day, DateUtils.getDaysInMonth(year, month));
        }
        this.setSelectedDate(year, month, day);
        invalidate();
    }

    public int getSelYear() {
        return selYear;
    }

    /**
     * Returns the selected month one-based, while selMonth itself stays zero-based.
     */
    public int getSelMonth() {
        return selMonth + 1;
    }

    public int getSelDay() {
        return selDay;
    }


    /**
     * 设置字体颜色
     */
    public void setDayColor(int dayColor) {
        this.dayColor = dayColor;
    }

    /**
     * 选中日期字体颜色
     */
    public void setSelectDayColor(int selectDayColor) {
        this.selectDayColor = selectDayColor;
    }

    /**
     * 选中日期背景颜色
     */
    public void setSelectBGColor(int selectBGColor) {
        this.selectBGColor = selectBGColor;
    }

    /**
     * 当前日期文字颜色
     */
    public void setCurrentColor(int currentColor) {
        this.currentColor = currentColor;
    }

    /**
     * 设置字体大小
     */
    public void setDaySize(int size) {
        this.daySize = size;
    }

    /**
     * 设置TextView
     */
    public void setTextView(TextView tv) {
        this.dateTextView = tv;
        invalidate();
    }

    /**
     * Does not redraw; the bean is used on the next draw, which the dialog triggers through
     * setDate, previousMonth or nextMonth right after this call.
     */
    public void setDaysHasThingList(WebCastCourseBean courseBean) {
        this.courseBean = courseBean;
    }

    /**
     * Also does not redraw; onDraw parses the string on its next pass.
     */
    public void setDayMonthYear(String dayMonthYear) {
        this.dayMonthYear = dayMonthYear;
    }

    public void setCircleRadius(int radius) {
        this.circleRadius = radius;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }


    public interface OnDateClickListener {
        void onDateClick();
    }

    public void setDateClick(OnDateClickListener listener) {
        this.dateClickListener = listener;
    }

    /**
     * 供用户使用，设置日期，刷新日历
     */
    public void setDate(int mYear, int mMonth, int mDay) {
        this.setSelectedDate(mYear, mMonth, mDay);
        invalidate();
    }

    /**
     * 得到日期
     */
    public String getDate() {
        Calendar calendar = Calendar.getInstance();
        StringBuffer sb = new StringBuffer();
        sb.append(calendar.get(Calendar.YEAR)).append("-")
                .append(calendar.get(Calendar.MONTH) + 1).append("-")
                .append(calendar.get(Calendar.DAY_OF_MONTH));
        return sb.toString();
    }

}
