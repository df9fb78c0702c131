/*
 * Converts dp to whole pixels using the display density rounded up to a fixed bucket of 1, 1.5, 2
 * or 3 instead of the exact density, then rounded to the nearest pixel.
 */
package com.obdera.yucaischoolphone.ts.view.handygridview;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {
    public static int dp2px(Context context, float dpValue) {
        final float scale = getScaledDensity(context);
        // For example, 10dp at density 1.3 becomes scale 1.5, giving 15.5, which truncates
        // to 15px.
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * Rounds a density up to the next of 1, 1.5, 2 or 3, so 2.625 becomes 3 and 0.75 becomes 1.
     * Densities above 3 are returned unchanged.
     */
    private static float normalizeScale(float scale) {
        if (scale <= 1f) {
            scale = 1f;
        } else if (scale <= 1.5) {
            scale = 1.5f;
        } else if (scale <= 2f) {
            scale = 2f;
        } else if (scale <= 3f) {
            scale = 3f;
        }
        return scale;
    }

    private static float getScaledDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return normalizeScale(dm.density);
    }
}
