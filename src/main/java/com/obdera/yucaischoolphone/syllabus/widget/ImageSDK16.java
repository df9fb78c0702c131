/*
 * Calls View.postOnAnimation, an API 16 method, so the runnable runs on the next animation frame.
 */
package com.obdera.yucaischoolphone.syllabus.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ImageSDK16 {
	public static void postOnAnimation(final View view,
			final Runnable runnable) {
		view.postOnAnimation(runnable);
	}

}
