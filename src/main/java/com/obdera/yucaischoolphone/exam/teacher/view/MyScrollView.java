/*
 * ScrollView that reports its vertical scroll position to one listener, both while touched and
 * during the glide after the finger lifts. Each touch event reports the current position. On lift,
 * a handler polls every 5 ms, starting 20 ms later, until two readings match. A switch can make
 * the view refuse all touches.
 */
package com.obdera.yucaischoolphone.exam.teacher.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    private int lastScrollY = 0;
    private OnScrollListener onScrollListener;
    public final static String TAG = MyScrollView.class.getSimpleName();

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public MyScrollView(Context context) {
        super(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNeedDispatchTouchEventStatus(boolean needDispatchTouchEvent) {
        this.needDispatchTouchEvent = needDispatchTouchEvent;
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    // 松手后持续轮询滚动位置，直到滚动停止
    private Handler scrollHandler = new Handler() {
        // lastScrollY holds the previous reading. A change stores the new value and schedules
        // another poll, while an equal reading ends the loop. The position is reported on every
        // poll, including the final unchanged one, e.g. 180, then 200, then 200 again before
        // stopping.
        @Override
        public void handleMessage(Message msg) {
            int scrollY = getScrollY();
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                scrollHandler.sendMessageDelayed(
                        scrollHandler.obtainMessage(), 5);
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollY);
            }
        }
    };
    private boolean needDispatchTouchEvent = true;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean onTouchEvent = super.onTouchEvent(ev);

        if (onScrollListener != null) {
            // Setting lastScrollY here means the first poll after lift compares against the
            // position at the moment of lift.
            lastScrollY = getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(),
                        20);
                break;
        }
        return onTouchEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super means neither this view nor its children get the
        // touch, so scrolling stops as well.
        if (!needDispatchTouchEvent) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
