// Stand-in for the maker's frame library (com.obdera.frame.util.AppExitUtil): ends the app after its
// screens have been closed.
package com.obdera.frame.util;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

public class AppExitUtil {

	public static void exit(Context context) {
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
		Process.killProcess(Process.myPid());
	}
}
