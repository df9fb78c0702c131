/*
 * Draws a ring progress indicator: a full background circle, then a second-colour arc that starts
 * at the top and runs clockwise for the fraction progress/maxProgress. The percentage is centred
 * inside, with up to two optional hint lines above and below it. onDraw reads the fields on every
 * pass, so setProgress and setProgressNotInUiThread redraw at once. The max and hint setters only
 * take effect on the next redraw. Everything is laid out inside the top-left square whose side is
 * min(width, height).
 */
package com.obdera.yucaischoolphone.student.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * The type Circle progress view.
 */
public class CircleProgressView extends View {


    /**
     * Denominator of the arc fraction; a value of 0 makes the float division give infinity or NaN
     * instead of throwing.
     */
    private int maxProgress = 100;

    /**
     * The percentage text shows this value as is, while the arc divides it by maxProgress: with
     * maxProgress 200 and progress 50, the arc covers a quarter but the text reads 50%.
     */
    private int progress = 30;

    private String txtHint1;

    private String txtHint2;

    /**
     * Ring thickness in pixels; onDraw insets the arc bounds by half of it.
     */
    private final int strokeWidth = 8;
    private final int padding = 2;

    /**
     * The Context.
     */
    private final Context context;
    /**
     * The Arc bounds.
     */
    private final RectF arcBounds;
    /**
     * The Paint.
     */
    private final Paint paint;

    /**
     * Instantiates a new Circle progress view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        arcBounds = new RectF();
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // A non-square view is drawn in its top-left square, so a 300x200 view gives w = h = 200.
        if (w != h) {
            int min = Math.min(w, h);
            w = min;
            h = min;
        }
        // 设置画笔
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(0xe9, 0xe9, 0xe9));
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // The half-stroke inset keeps the stroke, which is centred on the bounds, inside the view:
        // for a 200-pixel side the arc runs from 4 to 196.
        arcBounds.left = strokeWidth / 2f;
        arcBounds.top = strokeWidth / 2f;
        arcBounds.right = w - strokeWidth / 2f;
        arcBounds.bottom = h - strokeWidth / 2f;
        canvas.drawArc(arcBounds, -90, 360, false, paint);

        paint.setColor(Color.rgb(0xf8, 0x60, 0x30));
        // Sweep is 360 times the fraction, starting at -90 (the top) and running clockwise;
        // progress 30 of 100 gives 108 degrees.
        canvas.drawArc(arcBounds, -90, 360 * ((float) progress / (float) maxProgress), false, paint);

        paint.setStrokeWidth(2);

        String txt1 = progress + "%";
        // Text size is a quarter of the side. For h = 200 it is 50, so the baseline sits at 100 +
        // 25 = 125, and x centres the measured width using integer division.
        int textHeight1 = h / 4;
        paint.setTextSize(textHeight1);
        int text_width1 = (int) paint.measureText(txt1, 0, txt1.length());
        paint.setStyle(Paint.Style.FILL);
        // 画出进度百分比
        canvas.drawText(txt1, w / 2 - text_width1 / 2, h / 2 + textHeight1 / 2, paint);

        if (!TextUtils.isEmpty(txtHint1)) {
            paint.setStrokeWidth(2);
            String txt2 = txtHint1;
            // Hint text is an eighth of the side, with its baseline at h/4 + h/16 by integer
            // division, which is 50 + 12 = 62 for h = 200.
            int textHeight2 = h / 8;
            paint.setTextSize(textHeight2);
            paint.setColor(Color.rgb(0x99, 0x99, 0x99));
            int text_width2 = (int) paint.measureText(txt2, 0, txt2.length());
            paint.setStyle(Paint.Style.FILL);
            // 画出提示信息
            canvas.drawText(txt2, w / 2 - text_width2 / 2, h / 4 + textHeight2 / 2, paint);
        }

        if (!TextUtils.isEmpty(txtHint2)) {
            paint.setStrokeWidth(2);
            String txt3 = txtHint2;
            // No colour is set here, so this line takes the grey of the first hint when that hint
            // was drawn, and the arc colour otherwise. Its baseline is 3h/4 + h/16, which is 150 +
            // 12 = 162 for h = 200.
            int textHeight3 = h / 8;
            paint.setTextSize(textHeight3);
            int text_width3 = (int) paint.measureText(txt3, 0, txt3.length());
            paint.setStyle(Paint.Style.FILL);
            // 画出提示信息
            canvas.drawText(txt3, w / 2 - text_width3 / 2, h * 3 / 4 + textHeight3 / 2, paint);
        }
    }

    /**
     * Gets max progress.
     *
     * @return the max progress
     */
    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Sets max progress.
     *
     * @param maxProgress the max progress
     */
    public void setMaxProgress(int maxProgress) {
        // Does not invalidate, so the new maximum appears only on the next redraw.
        this.maxProgress = maxProgress;
    }

    /**
     * Sets progress.
     *
     * @param progress the progress
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Sets progress not in ui thread.
     *
     * @param progress the progress
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        // postInvalidate queues the redraw on the UI thread, so this variant can be called from a
        // worker thread.
        this.postInvalidate();
    }

    /**
     * Gets the first txt hint.
     *
     * @return the txt hint
     */
    public String getmTxtHint1() {
        return txtHint1;
    }

    public void setmTxtHint1(String txtHint1) {
        // Like the second hint setter, this only stores the text; onDraw skips a null or empty
        // hint.
        this.txtHint1 = txtHint1;
    }

    public String getmTxtHint2() {
        return txtHint2;
    }

    public void setmTxtHint2(String txtHint2) {
        this.txtHint2 = txtHint2;
    }


}
