/*
 * A custom View that draws a 6×7 month grid for the selected year and 0-based month: grid lines,
 * day numbers, a shaded cell for each day that has an entry in the CourseGridBean schedule list,
 * an extra icon on entries with isNoPrepare 1 when PageExtra.isTeacher() is true, and a today
 * icon. Each onDraw rebuilds daysString, which maps cells to day numbers. onTouchEvent turns a
 * short tap into a lookup in that array, updates the selected day, redraws and calls the DateClick
 * callback. onLeftClick and onRightClick page by month. The flag and hasThing fields are per-cell
 * scratch values set in the draw loop and read by drawBackground.
 */
package com.obdera.yucaischoolphone.daysign.view;

import android.annotation.SuppressLint;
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
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.ts.bean.CourseGridBean;

import java.lang.reflect.Array;
import java.util.Calendar;

/**
 * 内容: 课程表
 */
public class CourseMonthDateView extends View {

    private Paint mPaint;
    // 绘制的日期的年 月
    private int mSelYear;
    /**
     * 0-based month like Calendar.MONTH; getSelMonth converts it to 1-based.
     */
    private int mSelMonth;
    private int mSelDay;
    private DisplayMetrics mDisplayMetrics;
    // 每列的大小
    private int mColumnSize;

    /**
     * Captured once in initParams at construction and not updated afterwards; mCurrMonth is
     * 0-based.
     */
    private int mCurrYear, mCurrMonth, mCurrDay;

    /**
     * Parsed from mDate on each draw; this month is 1-based.
     */
    private int mNowMonth;
    private int mNowYear;
    private int mNowDay;

    /**
     * Treated as sp: onDraw multiplies it by scaledDensity.
     */
    private int mDaySize = 15;// 字体大小
    private int mDayColor = Color.parseColor("#000000");// 天数字体颜色
    private int mNowColor = Color.parseColor("#FFFFFF");// 现在天数字体颜色
    private int mSelectDayColor = Color.parseColor("#000000");// 选择天数字体颜色
    private int mSelectBGColor = Color.parseColor("#1FC2F3");// 选择背景颜色
    private int mCurrentColor = Color.parseColor("#FFFFFF");

    private int mCircleRadius = 30;// 课程表小圆点半径
    private int mCircleColor = Color.parseColor("#1E90FF");

    private static final int NUM_ROWS = 6;
    private static final int NUM_COLUMNS = 7;

    private TextView tv_date;

    /**
     * Touch-down point, kept until ACTION_UP to tell a tap from a drag.
     */
    private int downX = 0;
    private int downY = 0;
    /**
     * Date string in day-month-year order set by setDayMonthYear; empty when unset.
     */
    private String mDate;
    private DateClick dateClick;
    //每行的行高
    private int mRowSize;
    // 是否有课
    private boolean flag;
    /**
     * Index into bean.scheduleList of the current cell's lesson, -1 when none; set together with
     * flag and reset after every cell.
     */
    private int hasThing = -1;
    //今天的标记图片
    private Bitmap todayBitmap;
    private Bitmap daiBitmap;
    /**
     * Schedule for the shown month; entries match cells by lessonDay.
     */
    private CourseGridBean bean;
    //日期
    private int[][] daysString;

    /**
     * Every constructor runs init then initParams, so the paint and bitmaps exist and today is
     * selected before the first draw.
     */
    public CourseMonthDateView(Context context) {
        super(context);
        init();
        initParams();
    }

    public CourseMonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initParams();
    }

    public CourseMonthDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initParams();
    }

    /**
     * 常用画图类设置
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Bitmaps are decoded once here rather than on every draw.
        todayBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_today_lesson);
        daiBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_dai_lesson);
    }

    /**
     * 初始化 初始化绘制的日期 以当前时间为显示时间
     */
    private void initParams() {
        mDisplayMetrics = this.getResources().getDisplayMetrics();
        Calendar c = Calendar.getInstance();
        mCurrYear = c.get(Calendar.YEAR);
        mCurrMonth = c.get(Calendar.MONTH);
        mCurrDay = c.get(Calendar.DAY_OF_MONTH);
        // Selects today, with a 0-based month.
        setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);// 设置默认为当前时间

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint("DrawAllocation") @Override
    protected void onDraw(Canvas canvas) {
        // Recomputed on each draw so the cells follow the current size, e.g. a width of 700 gives
        // columns of 100.
        initSize();// 初始化行高列宽

        // 保存所有日期  0-31 0 表示无需绘制
        int[] array = new int[]{NUM_ROWS, NUM_COLUMNS};
        // Rebuilt on every draw. Cells that hold no day stay 0, and a tap on them is ignored.
        daysString = (int[][]) Array.newInstance(int.class, array);

        mPaint.setTextSize(mDaySize * mDisplayMetrics.scaledDensity);
        int mDaySum = DateUtils.getDaysInMonth(mSelYear, mSelMonth); // 获取日期数
        // 1 means Sunday, so Sunday is the first column and startColumn - 1 is day 1's offset.
        int startColumn = DateUtils.getFirstWeekday(mSelYear, mSelMonth);
        // NUM_ROWS + 1 lines include the top and bottom borders.
        for (int i = 0; i < NUM_ROWS + 1; i++) {
            canvas.drawLine(0, mRowSize * i, this.getWidth(), mRowSize * i,
                    mPaint); // 画1行
        }

        for (int i = 0; i < NUM_COLUMNS + 1; i++) {
            canvas.drawLine(mColumnSize * i, 0, mColumnSize * i,
                    this.getHeight(), mPaint); // 画中间一列
        }
			/*
			 * 给出日子
			 */
        for (int i = 0; i < mDaySum; i++) {
            String text = (i + 1) + "";
            // Cell index is i + startColumn - 1. If the month starts on Wednesday (4), day 1 goes
            // to row 0, column 3 and day 31 goes to index 33, row 4, column 5. The largest index,
            // 30 + 6 = 36, still fits in 6 rows.
            int column = (i + startColumn - 1) % NUM_COLUMNS;
            int row = (i + startColumn - 1) / NUM_COLUMNS;
            daysString[row][column] = i+1;////保存所有日期  0-31 0 表示无需绘制
            LogUtil.log("---"+daysString[row][column]);
            // 计算字体应该绘制的x y
            int x = (int) (column * mColumnSize + (mColumnSize - mPaint
                    .measureText((i + 1) + "")) / 2f);
            int y = (int) (row * mRowSize + (mRowSize / 2) - (mPaint.ascent() + mPaint
                    .descent()) / 2f);

            // mDate must be three '-'-separated integers, day first, e.g. "5-3-2024"; fewer or
            // non-numeric parts throw while drawing.
            if (StringUtils.isNotEmpty(mDate)) {
                String[] ymd = mDate.split("-");
                mNowDay = Integer.valueOf(ymd[0]);
                mNowMonth = Integer.valueOf(ymd[1]);
                mNowYear = Integer.valueOf(ymd[2]);
            } else {
                // A null date becomes "", so the today-marker check below is skipped.
                mDate = "";
            }

            // The first entry whose lessonDay equals this day wins; its index is kept for
            // drawBackground.
            if (bean != null && bean.scheduleList != null) {
                for (int k = 0; k < bean.scheduleList.size(); k++) {

                    if (bean.scheduleList.get(k).lessonDay == (i + 1)) {
                        flag = true;
                        hasThing = k; // 当天课程在列表中的位置
                        break;
                    }
                }
            }
            // The background is drawn before the text so the number paints over the shaded
            // rectangle.
            drawBackground(column, row, canvas);

            // Dividing by 4 and 8 instead of 2 moves the number left of centre and into the upper
            // half of the cell, leaving the right side for the today icon and the centre for the
            // lesson icon.
            drawText(
                    (int) (column * mColumnSize + (mColumnSize - mPaint
                            .measureText((i + 1) + "")) / 4f),
                    (int) (row * this.mRowSize + (mRowSize / 2) - (mPaint
                            .ascent() + mPaint.descent()) / 8f), i + 1, canvas,
                    (i + 1) + "");

            // 当绘制到今天时，绘制今天的标记
            if (StringUtils.isNotEmpty(mDate)) {
                // mNowMonth is 1-based and mCurrMonth 0-based, hence the +1. The marker shows only
                // when mDate is the construction-day date, that month is displayed and this cell is that day.
                if (mNowDay == mCurrDay && mNowMonth == mCurrMonth + 1
                        && mNowYear == mCurrYear && mSelYear == mCurrYear && mSelMonth == mCurrMonth
                        && ((i + 1) + "").equals(mCurrDay + "")) {
                    // The icon's top-left corner sits at the cell's horizontal middle, near the
                    // top.
                    canvas.drawBitmap(todayBitmap, column * mColumnSize + mColumnSize / 2, row * mRowSize + mRowSize / 16, mPaint);

                }
            }

            // Header shows the month as 1-based, e.g. mSelMonth 2 in 2024 gives "2024年3月".
            if (tv_date != null) {
                // 显示月份
                tv_date.setTextColor(this.getResources().getColor(R.color.black));
                tv_date.setText(mSelYear + "年" + (mSelMonth + 1) + "月");
            }

            // Cleared so the next cell is not shaded from this day's match.
            flag = false;
            hasThing = -1;
        }
    }

    /**
     * 绘制背景
     *
     * @param column
     * @param row
     * @param canvas
     */
    private void drawBackground(int column, int row, Canvas canvas) {
        if (bean != null && bean.scheduleList != null) {
            // flag is true only after a match in the draw loop, so hasThing is then a valid index.
            if (bean.scheduleList.size() > 0 &&flag)
            {
                mPaint.setColor(this.getResources().getColor(R.color.lesson_grid));
                // 绘制背景
                canvas.drawRect(column * mColumnSize, row * mRowSize, column
                        * mColumnSize + mColumnSize, row * mRowSize + mRowSize, mPaint);
                if(PageExtra.isTeacher()&&bean.scheduleList.get(hasThing).isNoPrepare == 1){
                    canvas.drawBitmap(daiBitmap, column * mColumnSize + mColumnSize/2, row * mRowSize + mRowSize/2,mPaint);
                }
            }
        }
        flag = false;
    }

    /**
     * 绘制文字
     *
     * @param x
     * @param y
     * @param day
     * @param canvas
     * @param text
     */
    private void drawText(int x, int y, int day, Canvas canvas, String text) {
        // The colour is set on every call because drawBackground leaves the paint set to the
        // lesson colour.
        mPaint.setColor(mDayColor);
        canvas.drawText(text, x,  y, mPaint);
    }

    @Override
    public boolean performClick() {
        // Called on a tap from onTouchEvent so the View's click listener and accessibility click
        // handling run.
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event so the view keeps receiving the gesture through ACTION_UP.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int endX = (int) event.getX();
                int endY = (int) event.getY();
                // A tap moves under 10 px on both axes; the midpoint of down and up picks the
                // cell.
                if (Math.abs(endX - downX) < 10 && Math.abs(endY - downY) < 10) {
                    // 触发点击事件
                    this.performClick();
                    doClickAction((endX + downX) / 2, (endY + downY) / 2);
                }
                break;

        }
        return true;
    }

    /**
     * 初始化行高列宽
     */
    private void initSize() {

        // Integer division leaves any spare pixels as a strip at the right and bottom edges.
        mColumnSize = this.getWidth() / NUM_COLUMNS;
        mRowSize = this.getHeight() / NUM_ROWS;
    }

    /**
     * 设置绘制的年和月 月份是从0-11
     *
     * @param year  年
     * @param month 月
     * @param day   日
     */
    public void setSelectYearMonth(int year, int month, int day) {
        // Does not redraw; callers call invalidate.
        this.mSelYear = year;
        this.mSelMonth = month;
        this.mSelDay = day;

    }

    /**
     * 处理点击 选中所点的日期
     */
    private void doClickAction(int x, int y) {
        // 先判断y坐标 再判断x坐标
        int row = Math.min(y / mRowSize, NUM_ROWS - 1);
        // Row and column, capped to the grid size, index the grid filled by the last onDraw.
        int column = Math.min(x / mColumnSize, NUM_COLUMNS - 1);
        // Zero marks a cell before day 1 or after the last day, so a tap there changes nothing and
        // fires no callback.
        if (daysString[row][column] == 0) {
            return;
        }
        // Only the day changes; year and month stay as shown.
        setSelectYearMonth(mSelYear, mSelMonth, daysString[row][column]);//选中日期
        invalidate();
        if (dateClick != null) {
            dateClick.onClickDate();
        }
    }

    /**
     * 触发左击事件 日历向前翻页
     */
    public void onLeftClick() {
        int tempMonth = mSelMonth;
        int tempYear = mSelYear;
        int tempDay = mSelDay;
        // January moves to December of the previous year, keeping the day unchanged, since
        // December has 31 days.
        if (tempMonth == 0) {
            tempMonth = 11;
            tempYear = mSelYear - 1;
        } else {
            // A selected last day snaps to the previous month's last day: 31 March becomes 28 or
            // 29 February. Otherwise the day number is kept, capped at the month's length.
            if (DateUtils.getDaysInMonth(tempYear, tempMonth) == tempDay) {
                tempMonth += -1;
                tempDay = DateUtils.getDaysInMonth(tempYear, tempMonth);
            } else {
                tempMonth += -1;
                tempDay = Math.min(tempDay, DateUtils.getDaysInMonth(tempYear, tempMonth));
            }

        }
        setSelectYearMonth(tempYear, tempMonth, tempDay);
        invalidate();
    }

    /**
     * 触发右击事件 日历向后翻页
     */
    public void onRightClick() {
        int tempMonth = mSelMonth;
        int tempYear = mSelYear;
        int tempDay = mSelDay;
        // December moves to January of the next year, keeping the day, since January has 31 days.
        if (tempMonth == 11) {
            tempMonth = 0;
            tempYear = mSelYear + 1;
        } else {
            // A selected last day snaps to the next month's last day, so 30 April becomes 31 May;
            // otherwise the day is capped, so 30 January 2023 becomes 28 February.
            if (DateUtils.getDaysInMonth(tempYear, tempMonth) == tempDay) {
                tempMonth += 1;
                tempDay = DateUtils.getDaysInMonth(tempYear, tempMonth);
            } else {
                tempMonth += 1;
                tempDay = Math.min(tempDay, DateUtils.getDaysInMonth(tempYear, tempMonth));
            }
        }
        setSelectYearMonth(tempYear, tempMonth, tempDay);
        invalidate();
    }

    /**
     * 设置日期点击回调
     * <p>
     * 进行对应的自定义操作
     */
    public interface DateClick {
        /**
         * Called after the selection is updated and a redraw requested; read the result through
         * the getSel methods.
         */
        void onClickDate();
    }

    /**
     * 获取当前选择的年
     *
     * @return
     */
    public int getSelYear() {
        return mSelYear;
    }

    /**
     * 获取当前选择的月 月份是从1-12
     *
     * @return
     */
    public int getSelMonth() {
        // Converts the 0-based month to 1-based, e.g. 0 gives 1.
        return mSelMonth + 1;
    }

    /**
     * 获取当前选择的天
     *
     * @return
     */
    public int getSelDay() {
        return mSelDay;
    }

    /**
     * 设置天数文字颜色
     *
     * @param dayColor
     */
    public void setDayColor(int dayColor) {
        this.mDayColor = dayColor;
    }

    /**
     * 设置选择天数文字颜色
     *
     * @param selectDayColor
     */
    public void setSelectDayColor(int selectDayColor) {
        this.mSelectDayColor = selectDayColor;
    }

    /**
     * 设置选择背景
     *
     * @param selecetBGColor
     */
    public void setSelectBGColor(int selecetBGColor) {
        this.mSelectBGColor = selecetBGColor;
    }

    /**
     * 设置当前日期文字颜色
     *
     * @param currentColor
     */
    public void setCurrentColor(int currentColor) {
        this.mCurrentColor = currentColor;
    }

    /**
     * 设置日期文字大小
     *
     * @param daySize
     */
    public void setDaySize(int daySize) {
        this.mDaySize = daySize;
    }

    /**
     * 设置日历下方显示的日期TextView
     *
     * @param tv_date
     */
    public void setTextView(TextView tv_date) {
        this.tv_date = tv_date;
        invalidate();
    }

    /**
     * 设置一个月中有课程的日期
     *
     * @param bean
     */
    public void setDaysHasThingList(CourseGridBean bean) {
        // Takes effect at the next draw, since this does not call invalidate.
        this.bean = bean;
    }

    /**
     * 设置日期 格式为 日-月-年
     *
     * @param mSelYear
     */
    public void setDayMonthYear(String mSelYear) {
        // Despite the parameter name, this takes the whole day-month-year string that onDraw
        // parses, e.g. "5-3-2024".
        this.mDate = mSelYear;

    }

    /**
     * 设置小圆圈半径
     *
     * @param radius
     */
    public void setCircleRadius(int radius) {
        this.mCircleRadius = radius;
    }

    /**
     * 设置小圆圈颜色
     *
     * @param circlecolor
     */
    public void setCircleColor(int circlecolor) {
        this.mCircleColor = circlecolor;
    }

    /**
     * 设置日期回调
     *
     */
    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }

    /**
     * 设置联动
     *
     */
    public void setTodayToView(int year, int month, int selectDay) {
        // Month is 0-based; selects the date and redraws.
        setSelectYearMonth(year, month, selectDay);
        invalidate();
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    public String getDate() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        // Year first with no padding, e.g. "2024-3-5", which is the reverse of the order
        // setDayMonthYear expects.
        return year + "-" + (month) + "-" + day;

    }
}
