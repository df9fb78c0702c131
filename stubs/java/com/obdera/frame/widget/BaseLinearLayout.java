// Stands in for the maker's LinearLayout base: keeps the context, builds the children in initView(context) from
// the constructor and converts dp (dip2px) and design sizes (scaleHeight, by the
// screen's scale) to pixels.
package com.obdera.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obdera.framework.utils.UiUtil;

public class BaseLinearLayout extends LinearLayout {

    protected Context context;

    public BaseLinearLayout(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    protected void initView(Context context) {
    }

    public int dip2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public int scaleHeight(int value) {
        return (int) (value * UiUtil.SCALE_X);
    }
}
