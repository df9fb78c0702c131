/*
 * Builds a full-window overlay that paints a tint and then erases the target's bounds as an oval,
 * a circle or a rounded rectangle. The Builder sets fields on a single instance. show reads the
 * target's window position, places the optional guide view under it and attaches the overlay to
 * the activity's decor view, and hide takes the overlay off again. Taps on the overlay go to the
 * callback given to the Builder.
 */
package com.obdera.yucaischoolphone.education.view.view.iview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 首页首次使用的引导遮罩：半透明背景上挖出目标控件所在的椭圆、圆形或矩形区域，引导内容放在目标下方，点击遮罩回调
 */
public class GuideViewTsHomeFirst extends RelativeLayout {

    public enum Direction {BOTTOM}

    public enum MyShape {ELLIPSE, CIRCULAR, RECTANGULAR}

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    private final Activity activity;
    private View targetView;
    private View customGuideView;
    private Direction direction = Direction.BOTTOM;
    private MyShape shape = MyShape.ELLIPSE;
    private int offsetX;
    private int offsetY;
    private int bgColor;
    private int radius;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF hole = new RectF();

    /**
     * Private, so instances come only from the Builder.
     */
    private GuideViewTsHomeFirst(Activity activity) {
        super(activity);
        this.activity = activity;
        // A ViewGroup skips onDraw by default; this turns it on so the tint and the hole are
        // painted.
        setWillNotDraw(false);
        // A software layer gives the view its own bitmap, so the CLEAR paint erases pixels to
        // transparent within that layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Needs a target that is already laid out, because its window position and size fix the hole;
     * a zero-sized target gives no hole.
     */
    public void show() {
        int[] location = new int[2];
        // Window coordinates match the decor view that the overlay fills, so the hole lines up
        // with the target.
        targetView.getLocationInWindow(location);
        hole.set(location[0], location[1], location[0] + targetView.getWidth(), location[1] + targetView.getHeight());
        if (customGuideView != null) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = location[0] + offsetX;
            // BOTTOM is the only direction, so the guide's top edge is the hole's bottom plus
            // offsetY.
            params.topMargin = (direction == Direction.BOTTOM ? (int) hole.bottom : location[1]) + offsetY;
            addView(customGuideView, params);
        }
        ((FrameLayout) activity.getWindow().getDecorView()).addView(this,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // bgColor is 0, fully transparent, unless setBgColor was called.
        canvas.drawColor(bgColor);
        if (shape == MyShape.ELLIPSE) {
            canvas.drawOval(hole, clearPaint);
        } else if (shape == MyShape.CIRCULAR) {
            // The circle ignores the target's size, and a radius of 0 clears nothing.
            canvas.drawCircle(hole.centerX(), hole.centerY(), radius, clearPaint);
        } else {
            // With a radius of 0 the rounded rectangle is a plain rectangle.
            canvas.drawRoundRect(hole, radius, radius, clearPaint);
        }
    }

    public static class Builder {
        private final GuideViewTsHomeFirst guideView;

        private Builder(Activity activity) {
            guideView = new GuideViewTsHomeFirst(activity);
        }

        public static Builder newInstance(Activity activity) {
            return new Builder(activity);
        }

        public Builder setTargetView(View targetView) {
            guideView.targetView = targetView;
            return this;
        }

        public Builder setCustomGuideView(View customGuideView) {
            guideView.customGuideView = customGuideView;
            return this;
        }

        public Builder setDirction(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        public Builder setRadius(int radius) {
            guideView.radius = radius;
            return this;
        }

        public Builder setOffset(int x, int y) {
            guideView.offsetX = x;
            guideView.offsetY = y;
            return this;
        }

        public Builder setBgColor(int color) {
            guideView.bgColor = color;
            return this;
        }

        public Builder setOnclickListener(final OnClickCallback callback) {
            guideView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback is used on every tap, so a null given to the builder fails only
                    // when the overlay is tapped.
                    callback.onClickedGuideView();
                }
            });
            return this;
        }

        /**
         * Returns the same instance the setters changed, so later Builder calls still affect it.
         */
        public GuideViewTsHomeFirst build() {
            return guideView;
        }
    }
}
