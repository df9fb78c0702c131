/*
 * Ring progress view: a grey secondary arc under a green main arc, both 0 to 100 and starting at
 * the top.
 */
package com.obdera.yucaischoolphone.course.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度: 主进度与次进度(0-100)画在背景图上的两层圆环
 */
public class CircleProgress extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int mainProgress;
	private int subProgress;

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setMainProgress(int progress) {
		// Out-of-range values are clamped, so 150 draws as 100 and -5 as 0; invalidate schedules
		// the redraw.
		mainProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void setSubProgress(int progress) {
		subProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is a twelfth of the shorter side, at least 2px: a 120px view gets a 10px
		// stroke and a 10px inset.
		float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
		paint.setStrokeWidth(stroke);
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setColor(Color.LTGRAY);
		// The sweep is percent times 3.6 degrees from -90, the top, so 50 draws a half ring.
		canvas.drawArc(oval, -90, subProgress * 3.6f, false, paint);
		paint.setColor(0xff32b16c);
		canvas.drawArc(oval, -90, mainProgress * 3.6f, false, paint);
	}
}
