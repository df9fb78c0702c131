/*
 * A ListView that ignores the width its parent offers and always measures itself at a width
 * derived from the screen, passing the height request through unchanged.
 */
package com.obdera.yucaischoolphone.ts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ListView;

/**
 * 宽度固定为屏幕宽度五分之一的ListView
 */
public class MessHeightListView extends ListView {
    private Context context;

    public MessHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public MessHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MessHeightListView(Context context) {
        super(context);
        this.context = context;

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Width is a fifth of the default display width plus horizontal padding: a 1080-pixel
        // display with 10 pixels on each side gives 216 + 20 = 236, forced with EXACTLY.
        int width = display.getWidth() / 5 + getPaddingLeft() + getPaddingRight();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);   //设置宽度
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
