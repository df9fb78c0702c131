/*
 * Draws a circular progress ring from three bitmaps. The background and the full deep ring are
 * drawn centered. Over them goes the shallow bitmap, masked to a wedge whose angle is progress
 * percent of 360 degrees. setProgress stores the percent and triggers a redraw. onMeasure takes
 * the parent's size whenever one is given.
 */
package com.obdera.yucaischoolphone.exam.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obdera.yucaischoolphone.R;

public class ProgressView extends View {

	private Bitmap shallowBitmap;
	private Bitmap deepBitmap;
	/**
	 * All three bitmaps are decoded once in each constructor and are reused by every onDraw.
	 */
	private Bitmap bgBitmap;
	/**
	 * This is read as a percent: 25 gives a quarter circle and 100 a full circle.
	 */
	private int progress = 0;

	public ProgressView(Context context) {
		super(context);
		loadBitmaps();
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadBitmaps();
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadBitmaps();
	}

	private void loadBitmaps(){
		shallowBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.stcs_circle_shallow);
		deepBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.stcs_circle_deep);
		bgBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.stcs_circle_bg);
	}

	@Override
	protected void onDraw(Canvas canvas) {
	
		// The left and top values center the bitmap in the view.
		int left = getWidth() / 2 - bgBitmap.getWidth() / 2;
		int top = getHeight() / 2 - bgBitmap.getHeight() / 2;
		canvas.drawBitmap(bgBitmap, left, top, null);
		
		left = getWidth() / 2 - shallowBitmap.getWidth() / 2;
		top = getHeight() / 2 - shallowBitmap.getHeight() / 2;
		
		int width = deepBitmap.getWidth();
		int height = deepBitmap.getHeight();

		// These coordinates come from the deep bitmap's size and place both the deep ring and, at
		// the end of onDraw, the masked overlay.
		left = getWidth() / 2 - width / 2;
		top = getHeight() / 2 - height / 2;

		canvas.drawBitmap(deepBitmap, left, top, null);

		// A new, fully transparent off-screen bitmap is allocated on every draw to hold the masked
		// wedge.
		Bitmap bmp = Bitmap.createBitmap(shallowBitmap.getWidth(), shallowBitmap.getHeight(),Bitmap.Config.ARGB_8888);
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.RED);

		Canvas canvas2 = new Canvas(bmp);

		// The wedge oval uses the deep bitmap's size, in the off-screen bitmap's own coordinates.
		RectF oval = new RectF(0, 0, width, height);
		// Progress 25 gives 90 degrees, and progress 100 gives 360 degrees.
		float sweepAngle = 0.01f * (progress * 360);
		
		// The wedge runs clockwise from 270 minus the sweep up to 270, the top. For 90 degrees it
		// spans from the left side to the top, so the fill grows counterclockwise from 12 o'clock.
		// Only the wedge's alpha matters, not its red color.
		canvas2.drawArc(oval, 270 - sweepAngle, sweepAngle, true, mPaint);
		// SRC_IN keeps shallow pixels only where the wedge was drawn, so the shallow image appears
		// only over the swept angle.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		
		canvas2.drawBitmap(shallowBitmap, 0, 0, mPaint);
		mPaint.setXfermode(null);
		
		canvas.drawBitmap(bmp, left, top, null);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// invalidate schedules onDraw so the new angle is drawn.
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// 500 px is used only for UNSPECIFIED. AT_MOST and EXACTLY both take the parent's size.
		int result = 500;//这是期望的宽度
		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 500;//这是期望的高度
		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}
}
