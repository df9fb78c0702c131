/*
 * Draws one row of seven day cells that ends the day before an anchor date. Today gets a filled
 * disc and a pointer, and days listed in weekStatusList get a ring. initDate sets the anchor from
 * startTime or from DateUtils.getNextWeekStart. fillWeekDate then builds Cell objects into
 * rows[0], and onDraw asks each non-null Row to draw its cells. Every drawing position scales by
 * mCellSpace, which stays 0 until onSizeChanged sets it. rightSilde and leftSilde move the anchor
 * by seven days, notify the CallBack, then refill and redraw through update.
 */
package com.obdera.yucaischoolphone.syllabus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.obdera.yucaischoolphone.syllabus.calendar.CalendarDate;
import com.obdera.yucaischoolphone.syllabus.calendar.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CalendarWeekView extends View {


    private int mViewWidth;
    private int mViewHight ;
    private Paint mCirclePaint ;
    private Paint mSelectCirclePaint ;
    private Paint mHasCirclePaint;
    private CallBack mCallBack ;


    private int mCellSpace ;
    /**
     * Sized for six rows, but only rows[0] is filled here; onDraw skips the null rows.
     */
    private Row[] rows = new Row[TOTAL_ROW] ;

    private static final int TOTAL_COL = 7 ;
    private static final int TOTAL_ROW = 6 ;
    private Paint mTextPaint;
    /**
     * Static, so one anchor date is shared by every CalendarWeekView in the process; a slide on
     * one instance moves the date the others read when they next refill.
     */
    private static  CalendarDate mShowDate ; //自定义控件当前显示的日期
    private static final int WEEK = 7 ;   //一周7天
    /**
     * Set after the cell size has been reported, so onMesureCellHeight fires on the first size
     * change only.
     */
    private boolean callBackCellSpace ;

    /**
     * Days that have lessons, as yyyy-MM-dd strings; isHas matches exact strings, so the zero
     * padding must agree.
     */
    private ArrayList<String> weekStatusList = new ArrayList<String>() ;

    private boolean today ;
    private String startTime ; // 起始日期，格式 yyyy-MM-dd


    /**
     * drawSelf picks the text colour and any circle or pointer from this state.
     */
    enum State{
        CURRENT_MONTH_DAY, PAST_MONTH_DAY, NEXT_MONTH_DAY, TODAY,HAS_DAY
    }


    public CalendarWeekView(Context context) {
        super(context);
        init(context) ;
    }

    public CalendarWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context) ;
    }

    public CalendarWeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context) ;
    }

    /**
     * Fields are assigned before init so that initDate sees isToday and startTime and fillDate can
     * reach the callback; the other constructors leave today false and startTime null, so they
     * take the getNextWeekStart branch.
     */
    public CalendarWeekView(Context context,boolean isToday , String start_time,ArrayList<String> weekStatusList ,CallBack back) {
        super(context);
        today = isToday ;
        startTime = start_time ;
        mCallBack = back ;
        this.weekStatusList = weekStatusList ;
        init(context) ;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for(int i = 0 ; i <TOTAL_ROW; i++){
            if(rows[i] != null)
                rows[i].drawCells(canvas);
        }
    }

    /**
     * Paints are built once here and reused by every cell draw; TODAY uses the filled disc paint,
     * and HAS_DAY uses the stroked paint for a ring.
     */
    private void init(Context context) {
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG) ;
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(Color.parseColor("#d1ffd3"));

        mSelectCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG) ;
        mSelectCirclePaint.setStyle(Paint.Style.FILL);
        mSelectCirclePaint.setColor(Color.parseColor("#69b96d"));

        mHasCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG) ;
        mHasCirclePaint.setStyle(Paint.Style.STROKE);
        mHasCirclePaint.setColor(Color.parseColor("#69b96d"));

        initDate() ;
    }

    private void initDate() {
       if(today || startTime == null){//本周
           mShowDate = DateUtils.getNextWeekStart() ;
       }else {//其他周
           Calendar cal = Calendar.getInstance() ;
           SimpleDateFormat x = new SimpleDateFormat("yyyy-MM-dd");
           try {
               cal.setTime(x.parse(startTime));
               // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so adding 8 minus it lands
               // on the following Sunday: a Wednesday (4) moves 4 days, a Saturday (7) moves 1 and
               // a Sunday (1) moves 7. The row then shows the Sunday-to-Saturday week containing
               // startTime.
               cal.add(Calendar.DAY_OF_MONTH, 7 - cal.get(Calendar.DAY_OF_WEEK)+1);
           } catch (ParseException e) {
               e.printStackTrace();
           }
           // Calendar months are zero-based, hence the +1. If parsing failed the add was skipped,
           // so cal still holds the current moment and the anchor becomes today.
           mShowDate = new CalendarDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DATE));
       }
        fillDate();
    }

    private void fillDate() {
        fillWeekDate() ;
        if(mCallBack != null)
            mCallBack.changeDate(mShowDate);
    }

    //将这一周要显示的日期，填充到自定义的控件中
    private void fillWeekDate(){
        // Previous month and its length, needed when counting back crosses the first of the
        // anchor's month; January wraps to December of the year before.
        int lastYear = mShowDate.month == 1 ? mShowDate.year - 1 : mShowDate.year ;
        int lastMonth = mShowDate.month == 1 ? 12 : mShowDate.month - 1 ;
        int lastMonthDays = DateUtils.getDaysInMonth(lastYear , lastMonth);
        rows[0] = new Row(0) ;
        int day = mShowDate.day ;
        boolean isPast = false ;
        // Fills columns right to left and decrements before use, so column 6 gets the anchor day
        // minus 1 and column 0 the anchor day minus 7. With anchor day 3 and a 28-day previous
        // month, columns 6 and 5 get 2 and 1. Day then reaches 0 and switches to the previous
        // month as 28 for column 4, and columns 3 to 0 get 27 down to 24.
        for(int i = TOTAL_COL -1 ; i >=0;i--){
            day-- ;
            if(day <1){
                isPast = true ;
                day = lastMonthDays ;
            }
            CalendarDate date = null ;
            if(isPast)
                date = new CalendarDate(lastYear , lastMonth, day) ;
            else
                date = CalendarDate.withDay(mShowDate, day) ;

            // Today takes precedence over a lesson day; every other day, including those from the
            // previous month, gets CURRENT_MONTH_DAY.
            if(DateUtils.isToday(date))
                rows[0].cells[i] = new Cell(date,State.TODAY,i,0) ;
            else if(isHas(date))
                rows[0].cells[i] = new Cell(date,State.HAS_DAY,i,0) ;
            else
                rows[0].cells[i] = new Cell(date,State.CURRENT_MONTH_DAY,i,0) ;
        }

    }
    //根据控件尺寸计算单元格大小
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w ;
        mViewHight = h ;
        // Square cells sized to fit a 6-by-7 grid with integer division: a 700 by 120 view gives
        // min(120/6, 700/7) = min(20, 100) = 20 pixels.
        mCellSpace = Math.min(mViewHight/TOTAL_ROW, mViewWidth/TOTAL_COL) ;
        if(!callBackCellSpace && mCallBack != null){
            mCallBack.onMesureCellHeight(mCellSpace);
            callBackCellSpace = true ;
        }
        // Text height is a third of the cell, the same as the circle radius.
        mTextPaint.setTextSize(mCellSpace/3);


    }
    class Row{
        public int row ;
        public Cell[] cells = new Cell[TOTAL_COL] ;
        Row(int row){
            this.row = row ;
        }

        public void drawCells(Canvas canvas) {
            for(int i = 0 ; i <cells.length;i++){
                if(cells[i] != null)
                    cells[i].drawSelf(canvas);
            }
        }
    }
    //该日期是否有课
    private boolean isHas(String date){
        return weekStatusList.contains(date) ;
    }

    //该日期是否有课
    private boolean isHas(CalendarDate date){
        boolean flag = false;
        // Builds yyyy-MM-dd with zero-padded month and day, so month 3 day 5 becomes Y-03-05,
        // matching the weekStatusList format.
        String dates = date.getYear() + "-"
                + (date.getMonth() < 10 ? "0" + date.getMonth() : "" + date.getMonth()) + "-"
                + ((date.getDay() < 10) ? "0" + date.getDay() : "" + date.getDay());
        flag = weekStatusList.contains(dates);
        return flag;
    }

    /**
     * Rebuilds rows[0] from the current anchor and fires changeDate; invalidate then schedules
     * onDraw.
     */
    public void update(){
        fillDate();
        invalidate(); // 本方法一旦调用，就会启动onDraw ->刷新表格
    }

    class Cell{
        public CalendarDate date ;
        public Cell(CalendarDate date,State state, int i, int j) {
            this.date = date ;
            this.state = state ;
            this.column = i ;
            this.row = j ;
        }
        public State state ;
        public int column ;
        public int row ;
        /**
         * mTextPaint is shared, so each state sets its colour before the day number is drawn at
         * the end.
         */
        public void drawSelf(Canvas canvas) {
            switch (state){
                case PAST_MONTH_DAY:
                    mTextPaint.setColor(Color.parseColor("#40000000"));
                    break;
                case NEXT_MONTH_DAY:
                    mTextPaint.setColor(Color.parseColor("#40000000"));
                    break;
                case TODAY:
                    mTextPaint.setColor(Color.parseColor("#fffffe"));
                    // Filled disc centred in the cell, with radius mCellSpace/3 by integer
                    // division, under white text.
                    canvas.drawCircle((float)((column + 0.5)* mCellSpace), (float)((row + 0.5)* mCellSpace), mCellSpace/3, mSelectCirclePaint);
                    /**
                     *由于画的是等腰三角形比调整
                     * 1.三角上边点的位置参数太大时三角形很小
                     * 2.上边两个点和底边点，Y值相同时画出的是直角三角形,上边两点间的距离比底边短画出锐角三角形，且距离相差越大三角形越尖锐，反之越平缓
                     * 3.所以将上边两点相距的距离设置和底边宽度相同即挖出的空心圆直径
                     */
                    Paint myPaint = new Paint() ;
                    myPaint.setAntiAlias(true) ;
                    myPaint.setStyle(Paint.Style.FILL);
                    myPaint.setColor(Color.parseColor("#69b96d"));
                    myPaint.setStrokeWidth(3f) ;
                    Path path = new Path() ;
                    // Pointer triangle below the disc: a flat top edge at 0.84 of the cell height
                    // runs from one third to two thirds across, and the apex sits at the cell's
                    // bottom centre. For mCellSpace 90 in column 0, row 0 the corners are (30,
                    // 75.6), (60, 75.6) and (45, 90).
                    path.moveTo((float)(column*mCellSpace + mCellSpace/3),(float) ((row + 0.84)* mCellSpace));
                    path.lineTo((float)(mCellSpace * (column+1) - mCellSpace/3),(float) ((row + 0.84)* mCellSpace));
                    path.lineTo((float)((column + 0.5)* mCellSpace),(float) ((row + 1)* mCellSpace));
                    path.close();
                    canvas.drawPath(path,myPaint);
                    break;
                case CURRENT_MONTH_DAY:
                    mTextPaint.setColor(Color.parseColor("#80000000"));
                    break;
                case HAS_DAY:
                    mTextPaint.setColor(Color.parseColor("#80000000"));
                    canvas.drawCircle((float)((column + 0.5)* mCellSpace), (float)((row + 0.5)* mCellSpace), mCellSpace/3, mHasCirclePaint);
                    break;
            }

            String content = (date.day) + "";
            // Centred horizontally by the measured text width; the baseline sits at 0.7 of the
            // cell height, raised by half the width of the first character.
            canvas.drawText(content, (float)((column + 0.5)* mCellSpace - mTextPaint.measureText(content)/2), (float) ((row + 0.7)* mCellSpace - mTextPaint.measureText(content, 0, 1)/2), mTextPaint);
        }
    }
    /**
     * onMesureCellHeight reports the cell size once, changeDate follows every refill, and
     * clickDate is sent by the slide methods with the moved anchor before the refill.
     */
    public interface CallBack{
        public void onMesureCellHeight(int cellSpace) ;
        public void changeDate(CalendarDate date);
        public void clickDate(CalendarDate date);
    }

    public void rightSilde() {
        //向右滑动 加7天
       int mMonthDays = DateUtils.getDaysInMonth(mShowDate.year,mShowDate.month) ;
        // Crossing the month end subtracts the old month's length: day 28 of a 30-day month gives
        // 28 + 7 = 35 > 30, so the month advances and the day becomes 7 - 30 + 28 = 5. December
        // rolls over to January of the next year.
        if((mShowDate.day+7) > mMonthDays){
            if(mShowDate.month == 12){
                mShowDate.month = 1 ;
                mShowDate.year++;
                mMonthDays = DateUtils.getDaysInMonth(mShowDate.year,mShowDate.month) ;
            }else {
                mShowDate.month++ ;
            }
            mShowDate.day = 7 -mMonthDays+mShowDate.day;
        }else {
            mShowDate.day += 7 ;
        }
        // The anchor is changed in place, so the callback receives the same shared object that
        // update then uses to refill.
        mCallBack.clickDate(mShowDate);
        update();
    }

    public void leftSilde() {
        //向左滑动 减7天
       if((mShowDate.day-7) < 1){
            if(mShowDate.month == 1){
                mShowDate.month = 12 ;
                mShowDate.year--;
            }else {
                mShowDate.month -- ;
            }
           int mMonthDays = DateUtils.getDaysInMonth(mShowDate.year,mShowDate.month) ;
           mShowDate.day = mMonthDays-7+mShowDate.day;
        }else {
            mShowDate.day -= 7 ;
        }
        mCallBack.clickDate(mShowDate);
        update();
    }
}
