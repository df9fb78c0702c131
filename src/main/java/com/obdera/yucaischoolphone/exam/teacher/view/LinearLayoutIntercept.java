package com.obdera.yucaischoolphone.exam.teacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout that keeps every touch from its children, so a tap anywhere on it reaches its own
 * click listener.
 */
public class LinearLayoutIntercept extends LinearLayout {

    public LinearLayoutIntercept(Context context) {
        super(context);
    }

    public LinearLayoutIntercept(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
