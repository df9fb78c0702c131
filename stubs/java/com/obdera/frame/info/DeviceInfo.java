// Stand-in for the maker's frame library (com.obdera.frame.info.DeviceInfo): a one-line description of the
// device for the debug log.
package com.obdera.frame.info;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class DeviceInfo {

	public static String describe(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return "device " + Build.MANUFACTURER + " " + Build.MODEL + " android " + Build.VERSION.RELEASE
				+ " (sdk " + Build.VERSION.SDK_INT + ") screen " + dm.widthPixels + "x" + dm.heightPixels
				+ " density " + dm.density;
	}
}
