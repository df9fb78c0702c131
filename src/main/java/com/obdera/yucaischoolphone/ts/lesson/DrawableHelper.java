/*
 * Sets a drawable as a TextView's left compound drawable, loaded with the context's theme, with 5
 * dp padding between icon and text.
 */
package com.obdera.yucaischoolphone.ts.lesson;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.TextView;

import com.obdera.frame.util.ScreenUtil;

public class DrawableHelper {
    public static void setCompoundDrawable(Context context, TextView targetView, int resId) {
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), resId, context.getTheme());
        // setCompoundDrawables draws with whatever bounds the drawable already has, so they are
        // set here to its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        targetView.setCompoundDrawablePadding(ScreenUtil.dip2px(5));
        targetView.setCompoundDrawables(drawable, null, null, null);
    }
}
