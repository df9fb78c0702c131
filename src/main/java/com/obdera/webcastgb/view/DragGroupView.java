/*
 * A RelativeLayout that takes every touch itself and moves by shifting its translation as far as
 * the finger moved on screen since the last event.
 */
package com.obdera.webcastgb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Small floating window over the room that the user drags around with one finger.
 */
public class DragGroupView extends RelativeLayout {
    private float lastX;
    private float lastY;

    public DragGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Claiming every touch means a drag starting on a child still moves the whole window;
        // children receive no touches.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Raw screen coordinates are used because view-relative ones shift as the view moves.
            // Example: last raw x 100, now 130, so translation x grows by 30.
            setTranslationX(getTranslationX() + event.getRawX() - lastX);
            setTranslationY(getTranslationY() + event.getRawY() - lastY);
        }
        // Updated on every event, including ACTION_DOWN, so each move measures from the previous
        // point and a new drag starts where the finger lands.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
