/*
 * A LinearLayout with nothing added beyond the two usual constructors, so its content and any
 * click handling are set up elsewhere.
 */
package com.obdera.yucaischoolphone.golessons.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 活动页面的"刷新"条，点击后重新加载活动数据；内容由布局给出
 */
public class ActionRefreshView extends LinearLayout {

    public ActionRefreshView(Context context) {
        super(context);
    }

    public ActionRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
