package com.obdera.yucaischoolphone.exam.newexam.util;

import android.content.Context;
import android.view.ContextThemeWrapper;

/**
 * Display unit helpers for the exam screens.
 */
public final class DensityUtil {

	private DensityUtil() {
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dpToPx(context, dp) + 0.5f);
	}

	public static float dpToPx(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/** Extra line spacing in pixels for a text size in pixels: 40% of the size. */
	public static float getLineSpacing(int textSizePx) {
		return textSizePx * 0.4f;
	}

	/** Wraps context in the light platform theme, for platform AlertDialogs and ProgressDialogs. */
	public static Context getThemedContext(Context context) {
		return new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light);
	}
}
