// Stand-in for the maker's frame library (com.obdera.frame.jpush.util.PushUtils): opens the app's own
// start page when a push names no page of its own.
package com.obdera.frame.jpush.util;

import android.content.Context;
import android.content.Intent;

public class PushUtils {

	public static void openDefaultPage(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
