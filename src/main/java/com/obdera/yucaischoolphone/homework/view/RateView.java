/*
 * Draws a circular progress ring with the percentage in its centre. onDraw paints a full circle in
 * the track color, then the text, then an arc in the progress color starting at the top whose
 * sweep is percent out of maxPercent. onMeasure fixes the size that onDraw uses, and setPercenter
 * changes the value and requests a redraw.
 */
package com.obdera.yucaischoolphone.homework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.homework.util.DisplayUtil;

/**
 * @description 自定义环形进度条
 */

public class RateView extends View {

    private Paint strokePaint;
    private Paint textPaint;

    private int trackColor;
    private int progressColor;
    private int textColor;
    private int percent = 0;
    /**
     * Denominator of the fill ratio: a percent of 100 fills the whole ring.
     */
    private float maxPercent = 100;

    private int viewWidth;
    private int viewHeight;

    private Context context;

    public RateView(Context context) {
        this(context, null);
    }

    public RateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        createPaints();
    }

    private void createPaints() {
        strokePaint = new Paint();
        textPaint = new Paint();
    }

    private void configurePaints() {
        // Runs on every draw. Besides loading colors, it resets the stroke paint to the track
        // color, which the previous onDraw left set to the progress color.
        textColor = getResources().getColor(R.color.homework_common_green);
        progressColor = getResources().getColor(R.color.homework_common_green);
        trackColor = getResources().getColor(R.color.homework_circle_bg);

        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(DisplayUtil.dpToPx(context, 4.0F));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(trackColor);

        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        configurePaints();
        RectF oval = new RectF(6, 6, viewWidth - 6, viewHeight - 6);
        canvas.drawArc(oval, 0, 360, false, strokePaint);
        textPaint.setTextSize(dpToPx(16));
        // The baseline sits 4 dp below centre so the digits sit roughly in the middle of the ring.
        canvas.drawText(String.valueOf(percent) + "%", viewWidth / 2, viewHeight / 2 + dpToPx(4), textPaint);
        // This is float division because maxPercent is a float. A percent of 25 gives 0.25, which
        // is a 90 degree clockwise sweep from 270 (the top) to the right side.
        float useAngle = (percent / maxPercent);
        strokePaint.setColor(progressColor);
        canvas.drawArc(oval, 270, 360 * (useAngle), false, strokePaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidthMode = MeasureSpec.getMode(widthMeasureSpec);

        int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Width follows the parent's size for EXACTLY or AT_MOST and is 0 when UNSPECIFIED. Height
        // keeps an exact size and otherwise falls back to 15 dp.
        if (mWidthMode == MeasureSpec.EXACTLY || mWidthMode == MeasureSpec.AT_MOST) {
            this.viewWidth = mWidth;
        } else {
            this.viewWidth = 0;
        }

        if (mHeightMode == MeasureSpec.AT_MOST || mHeightMode == MeasureSpec.UNSPECIFIED) {
            this.viewHeight = dpToPx(15);
        } else {
            this.viewHeight = mHeight;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever the super call measured with the sizes chosen above, which onDraw also
        // reads.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    private int dpToPx(int dp) {
        // Rounds half away from zero. For example, 15 dp at density 1.5 is 22.5 + 0.5 = 23 px.
        return (int) (dp
                * (this.getContext()
                .getResources()
                .getDisplayMetrics().density) + 0.5f * (dp >= 0 ? 1 : -1));
    }

    // 设置百分比
    public void setPercenter(int percent) {
        this.percent = percent;
        invalidate();
    }

}
