/*
 * Puts a drawable resource to the left of a TextView's text at its minimum size, with the gap
 * between icon and text converted from dp to pixels through ScreenUtil.
 */
package com.obdera.yucaischoolphone.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.TextView;

import com.obdera.frame.util.ScreenUtil;

/**
 * 给 TextView 设置图标
 */
public class DrawableUtil {

    /**
     * 把图片设为文字左侧图标，paddingDp 为图标和文字的间距（dp）
     */
    public static void setTextDrawable(Context context, int resId, TextView textView, int paddingDp) {
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), resId, context.getTheme());
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawablePadding(ScreenUtil.dip2px(paddingDp));
        textView.setCompoundDrawables(drawable, null, null, null);
    }
}
