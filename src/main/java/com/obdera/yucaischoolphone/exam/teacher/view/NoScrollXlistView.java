package com.obdera.yucaischoolphone.exam.teacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obdera.frame.widget.XListView;

/**
 * XListView laid out at the full height of its rows, for use inside a scroll view. Unless told to
 * keep them, drags are left to the scroll view around it.
 */
public class NoScrollXlistView extends XListView {

    private boolean needDispatchTouchEvent = true;

    public NoScrollXlistView(Context context) {
        super(context);
    }

    public NoScrollXlistView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedDispatchTouchEventStatus(boolean needDispatchTouchEvent) {
        this.needDispatchTouchEvent = needDispatchTouchEvent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!needDispatchTouchEvent && ev.getActionMasked() == MotionEvent.ACTION_MOVE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }
}
