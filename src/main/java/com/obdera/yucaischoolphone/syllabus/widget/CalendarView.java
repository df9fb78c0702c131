/*
 * Draws one month as a 6-by-7 grid of square day cells, with the month label above the column of
 * day 1. fillMonthDate builds Row and Cell objects for mShowDate and marks each cell as today, a
 * listed date, a day of this month, or a spill-over day from a neighbouring month. onDraw asks
 * each row to draw its cells. The grid is drawn half a cell lower to leave room for the label.
 * Navigation methods move mShowDate and rebuild the grid, reporting each month through
 * CallBack.changeDate.
 */
package com.obdera.yucaischoolphone.syllabus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import com.obdera.yucaischoolphone.syllabus.calendar.CalendarDate;
import com.obdera.yucaischoolphone.syllabus.calendar.CalendarUtils;

import java.util.ArrayList;

public class CalendarView extends View {
    private static final int TOTAL_COL = 7; // 7列一周
    private static final int TOTAL_ROW = 6; // 6行一月
    private Paint mCirclePaint; // 绘制圆形的画笔
    private Paint mSelectCirclePaint; // 绘制圆形的画笔
    private Paint mHasCirclePaint; // 绘制圆形的画笔
    private Paint mTextPaint; // 绘制文本的画笔

    private Paint mLinePaint; // 绘制线的画笔

    private int mViewWidth; // 视图的宽度
    private int mViewHight; // 视图的高度
    private int mCellSpace; // 单元格间距
    /**
     * Rebuilt in full by every fillMonthDate call, which every constructor triggers through init.
     */
    private Row rows[] = new Row[TOTAL_ROW];
    private CallBack mCallBack; // 回调接口
    private int oneIndex;// 本月1号的位置

    private boolean today;
    private String startTime;
    /**
     * 是否已回调cellspace
     */
    private boolean callBackCellSpace;
    /**
     * 当前显示的日期
     */
    private static CalendarDate mShowDate;

    /**
     * Dates in zero-padded year-month-day form; a cell whose formatted date is in this list is
     * drawn as HAS_DAY.
     */
    private ArrayList<String> weekStatusList = new ArrayList<String>();

    public CalendarView(Context context) {
        super(context);
        init(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The only constructor that sets today, startTime, the list and the callback. They are
     * assigned before init so that initDate and fillDate see them, and fillDate reports the first
     * month at once.
     */
    public CalendarView(Context context, boolean today, String startTime,
            ArrayList<String> weekStatusList, CallBack callBack) {
        super(context);
        this.today = today;
        this.startTime = startTime;
        this.mCallBack = callBack;
        this.weekStatusList = weekStatusList;
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] != null)
                // 绘制每行
                rows[i].drawCells(canvas);
        }

        // 绘制几个月
        mTextPaint.setColor(Color.parseColor("#80000000"));

        // x centres the label on column oneIndex. y is half a cell minus the width of the first
        // character, which places the label in the half-cell strip above the grid.
        canvas.drawText(
                mShowDate.month + "月",
                (float) ((oneIndex + 0.5) * mCellSpace - mTextPaint
                        .measureText(mShowDate.month + "月") / 2),
                -mTextPaint.measureText(mShowDate.month + "月", 0, 1) + 0.5f
                        * mCellSpace, mTextPaint);
    }

    /**
     * 初始化画笔
     * 
     * @param context
     */
    private void init(Context context) {
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 初始化画笔
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Style.FILL);
        mCirclePaint.setColor(Color.parseColor("#d1ffd3"));
        mSelectCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectCirclePaint.setStyle(Style.FILL);
        mSelectCirclePaint.setColor(Color.parseColor("#69b96d"));

        mHasCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHasCirclePaint.setStyle(Style.STROKE);
        mHasCirclePaint.setColor(Color.parseColor("#69b96d"));

        initDate();
    }

    private void initDate() {
        mShowDate = new CalendarDate();
        // startTime is used only when today is false. It is split on "-" into year, month and day,
        // so it must have three numeric parts or parsing throws.
        if (!today && startTime != null) {
            mShowDate.setYear(Integer.valueOf(startTime.split("-")[0]));
            mShowDate.setMonth(Integer.valueOf(startTime.split("-")[1]));
            mShowDate.setDay(Integer.valueOf(startTime.split("-")[2]));
        }

        fillDate();
    }

    /**
     * 填充日期数据,其中包括{@linkplain #fillMonthDate()}
     */
    private void fillDate() {
        fillMonthDate();
        // 每次填充日期回调此方法，在主界面更新日历上方的年月显示
        if (mCallBack != null)
            mCallBack.changeDate(mShowDate);
    }

    /**
     * 填充月日期
     */
    private void fillMonthDate() {
        int currentDay = CalendarUtils.getCurrentDay(); // 今日
        int lastMonthDays = CalendarUtils.getDaysInMonth(mShowDate.year,
                mShowDate.month - 1); // 上一个月的总天数
        int currentMonthDays = CalendarUtils.getDaysInMonth(mShowDate.year,
                mShowDate.month); // 当前月的总天数
        // Number of leading cells before day 1, which is also the grid position of day 1.
        int currentMonthFirstDay = CalendarUtils.getFirstDayOfWeek(mShowDate.year,
                mShowDate.month); // 当前月第一天前面有多少天
        boolean isCurrentMonth = false;
        if (CalendarUtils.isThisMonth(mShowDate))
            isCurrentMonth = true;
        int day = 0;
        // Worked example: with day 1 at position 3 and a 31-day month, positions 3 to 33 hold days
        // 1 to 31. Position 0 shows lastMonthDays minus 2, which is 28 after a 30-day month, and
        // position 34 shows day 1 of the next month.
        for (int j = 0; j < TOTAL_ROW; j++) {
            rows[j] = new Row(j);
            for (int i = 0; i < TOTAL_COL; i++) {
                int position = i + j * TOTAL_COL; // 单元格位置
                // 这个月的
                if (position >= currentMonthFirstDay
                        && position < currentMonthFirstDay + currentMonthDays) {
                    day++;
                    // TODAY is checked first, so today stays TODAY even when it is also listed.
                    // The today test applies only when the shown month is the current one.
                    CalendarDate cd = CalendarDate.withDay(mShowDate, day);
                    // 设置今天的日期类型
                    if (isCurrentMonth && day == currentDay)
                        rows[j].cells[i] = new Cell(cd, State.TODAY, i, j);
                    else
                        // 设置当前月的日期类型
                        if (isHas(cd)) {
                            // 已补课
                            rows[j].cells[i] = new Cell(cd, State.HAS_DAY, i, j);

                        } else {
                            rows[j].cells[i] = new Cell(CalendarDate.withDay(
                                    mShowDate, day),
                                    State.CURRENT_MONTH_DAY, i, j);
                        }
                } else if (position < currentMonthFirstDay) { // 绘制上月的
                    // Fills backwards from the previous month's last day: the cell just before day
                    // 1 gets lastMonthDays.
                    CalendarDate cd = new CalendarDate(mShowDate.year,
                            mShowDate.month - 1, lastMonthDays
                                    - (currentMonthFirstDay - position - 1));
                    rows[j].cells[i] = new Cell(cd, State.PAST_MONTH_DAY, i, j);
                } else if (position >= currentMonthFirstDay + currentMonthDays) { // 绘制下月的
                    CalendarDate cd = new CalendarDate(mShowDate.year,
                            mShowDate.month + 1, position
                                    - currentMonthFirstDay - currentMonthDays
                                    + 1);
                    rows[j].cells[i] = new Cell(cd, State.NEXT_MONTH_DAY, i, j);
                }
            }

            // Scans only columns 0 to 6, so oneIndex ends as currentMonthFirstDay when that is
            // below 7; every row gives the same result.
            for (int i = 0; i < TOTAL_COL; i++) {
                // 这个月的
                if (i >= currentMonthFirstDay
                        && i < currentMonthFirstDay + currentMonthDays) {
                    oneIndex = i;
                    break;
                }
            }
        }
    }

    /**
     *
     *
     * @param w
     *            视图的宽度
     * @param h
     *            视图的高度
     *
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHight = h;
        // Cells are square and sized by the tighter dimension: a 720 by 480 view gives min(80,
        // 102) = 80.
        mCellSpace = Math.min(mViewHight / TOTAL_ROW, mViewWidth / TOTAL_COL);
        // The callback receives the cell size only once, on the first size change while a callback
        // is set.
        if (!callBackCellSpace && mCallBack != null) {
            mCallBack.onMesureCellHeight(mCellSpace);
            callBackCellSpace = true;
        }
        // Text size must be set here before the first draw; date digits and the label are a third
        // of a cell.
        mTextPaint.setTextSize(mCellSpace / 3);
    }

    enum State {
        CURRENT_MONTH_DAY, // 当前月日期
        PAST_MONTH_DAY, // 过去一月日期
        NEXT_MONTH_DAY, // 下一月日期
        TODAY, // 今天
        HAS_DAY;// 已补课
    }

    class Cell {
        public CalendarDate date;
        public State state;
        public int i;
        public int j;

        /**
         *
         *
         * @param date
         *            单元格日期
         * @param state
         *            单元格的状态，根据不同状态绘制不同的样式
         * @param i
         *            单元格所在列
         * @param j
         *            单元格所在行
         */
        public Cell(CalendarDate date, State state, int i, int j) {
            super();
            this.date = date;
            this.state = state;
            this.i = i;
            this.j = j;
        }

        /**
         * 绘制单元格 分别是绘制圆形背景与文字背景，绘制的时候要注意文字的长度，在初始化画笔的时候，需要把文字的大小纳入考虑范围之内
         *
         * @param canvas
         */
        public void drawSelf(Canvas canvas) {
            // All cells share the text and line paints, so each state sets both colours before
            // drawing.
            switch (state) {
            case CURRENT_MONTH_DAY: // 当前月日期
                mTextPaint.setColor(Color.parseColor("#80000000"));
                mLinePaint.setColor(Color.parseColor("#cad1c7"));
                break;
            case PAST_MONTH_DAY: // 过去一月
                // Fully transparent colours: cells from the neighbouring months are still drawn,
                // but nothing shows.
                mTextPaint.setColor(Color.parseColor("#00000000"));
                mLinePaint.setColor(Color.parseColor("#00000000"));
                break;
            case NEXT_MONTH_DAY: // 下一月
                mTextPaint.setColor(Color.parseColor("#00000000"));
                mLinePaint.setColor(Color.parseColor("#00000000"));
                break;
            case TODAY: // 今天
                mLinePaint.setColor(Color.parseColor("#cad1c7"));
                mTextPaint.setColor(Color.parseColor("#fffffe"));
                // The circle centre sits at (i + 0.5, j + 1) cells because of the half-cell
                // downward shift; the radius is a third of a cell.
                canvas.drawCircle((float) (mCellSpace * (i + 0.5)),
                        (float) ((j + 0.5) * mCellSpace) + 0.5f * mCellSpace,
                        mCellSpace / 3, mSelectCirclePaint);
                break;
            case HAS_DAY:
                mLinePaint.setColor(Color.parseColor("#cad1c7"));
                mTextPaint.setColor(Color.parseColor("#80000000"));
                canvas.drawCircle((float) (mCellSpace * (i + 0.5)),
                        (float) ((j + 0.5) * mCellSpace) + 0.5f * mCellSpace,
                        mCellSpace / 3, mHasCirclePaint);
                break;
            default:
                break;
            }

            String content = date.day + "";
            // x centres the day number in its column. y is 0.7 of the way down the row, minus half
            // the first digit's width, plus the half-cell shift.
            canvas.drawText(content,
                    (float) ((i + 0.5) * mCellSpace - mTextPaint
                            .measureText(content) / 2),
                    (float) ((j + 0.7) * mCellSpace - mTextPaint
                            .measureText(content, 0, 1) / 2)
                            + 0.5f * mCellSpace, mTextPaint);

            // Each cell draws a horizontal rule along its row's top, from its own left edge to the
            // right edge of the view.
            canvas.drawLine(mCellSpace * i, (float) j * mCellSpace + 0.5f
                    * mCellSpace, getWidth(), (float) j * mCellSpace + 0.5f
                    * mCellSpace, mLinePaint);

        }
    }

    class Row {
        public Cell[] cells = new Cell[TOTAL_COL];
        public int j;

        /**
         * 初始化行
         *
         * @param j
         *            行号
         */
        Row(int j) {
            super();
            this.j = j;
        }

        public void drawCells(Canvas canvas) {
            for (int i = 0; i < cells.length; i++) {
                if (cells[i] != null)
                    cells[i].drawSelf(canvas);
            }
        }
    }

    /**
     * 日历滑动监听接口 通过这个接口，实现了日历的所有界面更新
     *
     */
    public interface CallBack {
        public void changeDate(CalendarDate date);

        public void clickDate(CalendarDate date); // 回调点击的日期

        /**
         * 获得cell的高度
         * 
         * @param cellSpace
         */
        public void onMesureCellHeight(int cellSpace);
    }

    /**
     * 该日期是否在列表中
     * 
     * @param date
     * @return
     */
    private boolean isHas(CalendarDate date) {
        // Builds the same zero-padded form the list holds; for example, month 3 and day 5 become
        // "03" and "05".
        String dateString = date.getYear() + "-"
                + (date.getMonth() < 10 ? "0" + date.getMonth() : date.getMonth() + "")
                + "-" + (date.getDay() < 10 ? "0" + date.getDay() : "" + date.getDay());
        return weekStatusList.contains(dateString);
    }

    private boolean isHas(String dateString) {

        return weekStatusList.contains(dateString);
    }

    /**
     * 刷新日历
     */
    public void update() {
        fillDate();
        invalidate();
    }

    /**
     * 回到今天
     */
    public void backToday() {
        // Returns to the date initDate picks, which is startTime rather than today when today is
        // false and startTime is set.
        initDate();
        invalidate();
    }

    /**
     * 点击右移 更新当前日历为下一月
     */
    public void rightSilde() {
        // Wraps December to January of the next year. The day field is left unchanged, since only
        // year and month drive the grid.
        if (mShowDate.month == 12) {
            mShowDate.month = 1;
            mShowDate.year += 1;
        } else {
            mShowDate.month += 1;
        }
        update();
    }

    /**
     * 点击左移 更新当前日历为上一月
     */
    public void leftSilde() {
        if (mShowDate.month == 1) {
            mShowDate.month = 12;
            mShowDate.year -= 1;
        } else {
            mShowDate.month -= 1;
        }
        update();
    }
}
