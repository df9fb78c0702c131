/*
 * Converts a length in density-independent pixels to pixels using the default display's densityDpi
 * against the 160 dpi baseline; for example, 10 dp at 480 dpi gives 30 px.
 */
package com.obdera.yucaischoolphone.homework.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtil {
	public static float dpToPx(Context context, float valueInDp) {
		Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		defaultDisplay.getMetrics(metrics);
        return metrics.densityDpi * valueInDp / 160f;
    }
}
