/*
 * Weekday header for the sign-in calendar: seven equal columns labelled Sunday first, each label
 * centred, over a thin grey rule at the bottom.
 */
package com.obdera.yucaischoolphone.daysign.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 内容: 日历上方的星期栏（周日开头），底部画一条分隔线
 */
public class WeekDayView extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBottomLineColor = Color.parseColor("#CCCCCC");
    private int mWeekColor = Color.parseColor("#666666");

    public WeekDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float columnWidth = getWidth() / 7f;
        mPaint.setColor(mBottomLineColor);
        // Drawn at height - 1 so the line falls inside the view's last pixel row.
        canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, mPaint);
        mPaint.setColor(mWeekColor);
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        // One baseline for all labels centres the text vertically; ascent is negative, so this
        // sits half the text height below the middle.
        float baseline = getHeight() / 2f - (mPaint.ascent() + mPaint.descent()) / 2f;
        for (int i = 0; i < WEEK.length; i++) {
            canvas.drawText(WEEK[i], i * columnWidth + (columnWidth - mPaint.measureText(WEEK[i])) / 2f, baseline, mPaint);
        }
    }

    public void setmBottomLineColor(int color) {
        this.mBottomLineColor = color;
        // Redraws so the new colour shows at once.
        invalidate();
    }
}
