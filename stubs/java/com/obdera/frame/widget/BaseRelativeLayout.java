// Stands in for the maker's RelativeLayout base: keeps the context, builds the children in initView(context) from
// the constructor and converts dp to pixels.
package com.obdera.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BaseRelativeLayout extends RelativeLayout {

    protected Context context;

    public BaseRelativeLayout(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    protected void initView(Context context) {
    }

    public int dip2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
