/*
 * Builds selector drawables for image views from up to three resource ids, where -1 gives no
 * drawable for that state. setSelectorDrawable applies a selector in which the second id also
 * serves as the current image.
 */
package com.obdera.yucaischoolphone.exam.api;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

public class StateDrawables {
    public static StateListDrawable createSelector(Context context, int resUnidentified,
                                                   int resIndentified, int resCurrent) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Each id of -1 yields a null drawable for the states it covers.
        Drawable unidentified = (resUnidentified == -1) ? null : context.getResources().getDrawable(resUnidentified);
        Drawable indentified = (resIndentified == -1) ? null : context.getResources().getDrawable(resIndentified);
        Drawable currents = (resCurrent == -1) ? null : context.getResources().getDrawable(resCurrent);

        // StateListDrawable picks the first entry whose states all match, so combined sets come
        // before single ones and the empty set last catches everything. A pressed, enabled,
        // focused view matches this entry and shows resCurrent. Pressed and enabled but not
        // focused shows resIndentified.
        stateListDrawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, currents);
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, indentified);
        stateListDrawable.addState(new int[] { android.R.attr.state_focused }, currents);
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, indentified);
        stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, unidentified);
        stateListDrawable.addState(new int[] {}, unidentified);
        return stateListDrawable;
    }

    public static void setSelectorDrawable(Context context, ImageView imageView, int resUnidentified, int resIndentified) {
        // The identified id is used for both the pressed and the focused states.
        imageView.setImageDrawable(StateDrawables.createSelector(context, resUnidentified, resIndentified, resIndentified));
    }
}
