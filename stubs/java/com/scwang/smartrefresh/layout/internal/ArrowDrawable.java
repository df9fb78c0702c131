// Stands in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh:SmartRefreshLayout): a downward arrow.
package com.scwang.smartrefresh.layout.internal;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public class ArrowDrawable extends PaintDrawable {
    private final Path mPath = new Path();

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float w = b.width(), h = b.height(), stroke = Math.max(1f, w / 10f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPath.reset();
        mPath.moveTo(w / 2f, stroke);
        mPath.lineTo(w / 2f, h - stroke);
        mPath.moveTo(w / 5f, h * 3f / 5f);
        mPath.lineTo(w / 2f, h - stroke);
        mPath.lineTo(w * 4f / 5f, h * 3f / 5f);
        canvas.save();
        canvas.translate(b.left, b.top);
        canvas.drawPath(mPath, mPaint);
        canvas.restore();
    }
}
