// Stand-in for the maker's frame library (com.obdera.frame.info.AppInfo): a one-line description of the
// installed app for the debug log.
package com.obdera.frame.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {

	public static String describe(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return "app " + info.packageName + " version " + info.versionName + " (" + info.versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {
			return "app " + context.getPackageName();
		}
	}
}
