/*
 * EditText that scrolls its own text inside a scrollable parent. While a gesture is active, it
 * asks the parent not to intercept touches. When the text reaches its top or bottom, it releases
 * that request and cancels its remaining events until the next down. onMeasure computes the scroll
 * range that onScrollChanged compares against.
 */
package com.obdera.yucaischoolphone.faq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class ScrollEditTextWidget extends EditText {

    // 内容可滚动时不让父控件拦截触摸事件，滚动到顶部或底部后交还给父控件

    private int scrollLimit;
    private boolean scrollLocked = false;

    public ScrollEditTextWidget(Context context) {
        super(context);
        setup();
    }

    public ScrollEditTextWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public ScrollEditTextWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    private void setup() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Largest vertical scroll: text layout height plus padding, minus view height. For
        // example, 900 px of text, 20 px of padding and a 400 px view give 520.
        scrollLimit = getLayout().getHeight() + getTotalPaddingTop() + getTotalPaddingBottom() - getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Every new gesture starts unlocked.
            scrollLocked = false;
        }
        if (scrollLocked) {
            // Once locked, later events become ACTION_CANCEL, so this view stops scrolling and the
            // parent can take over.
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean retval = super.onTouchEvent(event);
        if (!scrollLocked) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return retval;
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);

        // vert is 0 at the top and scrollLimit at the bottom. Reaching either ends this view's
        // hold on the gesture.
        if (vert == scrollLimit || vert == 0) {
            getParent().requestDisallowInterceptTouchEvent(false);
            scrollLocked = true;
        }
    }

}
